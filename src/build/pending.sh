#!/bin/bash
# Rewrites the pom's list of first-commit files that do not compile yet: compiles every source with javac,
# drops the files that fail, and repeats until the rest compiles. Run from the project root.
set -euo pipefail
mvn -B -q clean generate-sources >/dev/null
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
cp="target/classes:$(cat target/cp.txt)"
r_files='com/velrotro/hssychargingpole/R(\.[0-9])?\.java$|cn/lanvovo/sdk/R\.java$|bel_sdk/R\.java$|appindexing/R\.java$'
find src/main/java stubs/src -name '*.java' | grep -v -E "$r_files" | sort > target/ok.txt
: > target/bad.txt
while true; do
  rm -rf target/pending-out; mkdir -p target/pending-out
  javac -nowarn -encoding UTF-8 -proc:none -Xmaxerrs 100000 -d target/pending-out -cp "$cp" @target/ok.txt \
    > target/pending.log 2>&1 || true
  grep -oE '^[^ :]+\.java:[0-9]+: error' target/pending.log | cut -d: -f1 | sort -u > target/err.txt || true
  [ -s target/err.txt ] || break
  cat target/err.txt >> target/bad.txt
  comm -23 target/ok.txt target/err.txt > target/ok2.txt; mv target/ok2.txt target/ok.txt
done
if grep '^stubs/' target/bad.txt; then echo 'stubs/ must compile' >&2; exit 1; fi
python3 - <<'PY'
import re
bad = sorted(set(l.strip().replace('src/main/java/', '') for l in open('target/bad.txt') if l.strip()))
pom = open('pom.xml').read()
lines = ''.join('            <exclude>%s</exclude>\n' % b for b in bad)
pom = re.sub(r'(<!--PENDING-->\n)(.*?)(<!--/PENDING-->)', lambda m: m.group(1) + lines + '            ' + m.group(3), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print(len(bad), 'first-commit files left out')
PY
