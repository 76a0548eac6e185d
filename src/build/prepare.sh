#!/bin/bash
# Puts the AARs' classes on the class path and makes R with Debian's aapt.
# $1: the build directory. Main AARs go into classes/, test AARs into test-classes/.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/../.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
gen="$target/generated-sources/r"
packages="cn.lanvovo.sdk:com.dallalio.bel_sdk:com.google.android.gms.appindexing:com.hyphenate.easeui"
res_args=()

unpack() { # aar, classes dir
  local aar="$1" out="$2" dir="$target/aar/x/$(basename "$1" .aar)"
  rm -rf "$dir"; mkdir -p "$dir" "$out"
  (cd "$dir" && "$JAVA_HOME/bin/jar" xf "$aar")
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$out" && "$JAVA_HOME/bin/jar" xf "$j")
  done
  rm -rf "$out/META-INF"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    local pkg
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
}

for aar in "$target"/aar/main/*.aar; do unpack "$aar" "$target/classes"; done
if ls "$target"/aar/test/*.aar >/dev/null 2>&1; then
  for aar in "$target"/aar/test/*.aar; do
    before=("${res_args[@]+"${res_args[@]}"}"); p="$packages"
    unpack "$aar" "$target/test-classes"
    res_args=("${before[@]+"${before[@]}"}"); packages="$p"
  done
fi

rm -rf "$gen"; mkdir -p "$gen"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]+"${res_args[@]}"}" "${assets[@]+"${assets[@]}"}" -I "$framework" -J "$gen" \
  -F "$target/resources.ap_" --extra-packages "$packages"
# R holds only constants: compile it here, beside the first commit's own R files that stay out of the build
find "$gen" -name '*.java' > "$target/r-sources.txt"
"$JAVA_HOME/bin/javac" -nowarn -d "$target/classes" @"$target/r-sources.txt"
