/*
 * Runs DbHelper's greenDAO daos against the database of the Robolectric application. It checks
 * three things: a charge order written and read back field by field, the lookup of order ids that
 * are not stored, and the replacement of the stored key list. Each read follows a detach, so the
 * values come from the database rows and not from the objects the dao has just saved.
 */
package com.velrotro.hssy.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velrotro.hssy.db.dao.ChargeOrderDao;
import com.velrotro.hssy.db.dao.KeyDao;
import com.velrotro.hssy.db.pojo.ChargeOrder;
import com.velrotro.hssy.db.pojo.Key;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    private DbHelper db() {
        return DbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void chargeOrderComesBackWithAll31Columns() {
        // Every constructor argument is distinct and tells its own position, so a value stored in
        // or read from the wrong column shows up in the list comparison below.
        ChargeOrder order = new ChargeOrder("O1", 1, 2, 3, 4L, 5.5f, "C6", 7.25f, 8.5f, 9L, 10L, "name11",
                "phone12", 13L, 14L, 15.125, "loc16", 17.375, 18L, "owner19", 20L, "pile21", "pname22",
                "pphone23", 24L, "tname25", "tphone26", "user27", "eval28", "period29", 30.75f);
        ChargeOrderDao dao = db().getChargeOrderDao();
        dao.insertOrReplace(order);
        // Without detach, greenDAO's identity scope would hand load the same object that was
        // inserted, and the test would compare that object with itself instead of with the stored
        // row.
        dao.detach(order);

        ChargeOrder o = dao.load("O1");
        Object[] expected = {"O1", 1, 2, 3, 4L, 5.5f, "C6", 7.25f, 8.5f, 9L, 10L, "name11", "phone12", 13L, 14L,
                15.125, "loc16", 17.375, 18L, "owner19", 20L, "pile21", "pname22", "pphone23", 24L, "tname25",
                "tphone26", "user27", "eval28", "period29", 30.75f};
        // The getters are listed in the constructor's argument order, so expected and actual line
        // up index by index. The values are boxed before comparing, so a getter must return the
        // same type as its expected value: an Integer never equals 4L.
        Object[] actual = {o.getOrderId(), o.getAction(), o.getOrderType(), o.getPileType(), o.getChargeEndTime(),
                o.getChargeEnergy(), o.getChargeId(), o.getChargePrice(), o.getServicePay(), o.getChargeStartTime(),
                o.getConfirmTime(), o.getContactName(), o.getContactPhone(), o.getCreateTime(), o.getEndTime(),
                o.getLatitude(), o.getLocation(), o.getLongitude(), o.getOrderTime(), o.getOwnerId(), o.getPayTime(),
                o.getPileId(), o.getPileName(), o.getPilePhone(), o.getStartTime(), o.getTenantName(),
                o.getTenantPhone(), o.getUserid(), o.getEvaluateDetial(), o.getServicePayPeriod(),
                o.getDiscountPrice()};
        assertEquals(Arrays.asList(expected), Arrays.asList(actual));
        // O2 was never stored, so load has to return null.
        assertNull(dao.load("O2"));
    }

    @Test
    public void unexistOrderIdsAreTheOnesNotStored() {
        ChargeOrderDao dao = db().getChargeOrderDao();
        ChargeOrder a = new ChargeOrder();
        a.setOrderId("A");
        ChargeOrder c = new ChargeOrder();
        c.setOrderId("C");
        dao.insertOrReplace(a);
        dao.insertOrReplace(c);

        // With A and C stored, asking for A, B, C and D gives B and D, in the order they were
        // asked for.
        assertEquals(Arrays.asList("B", "D"), db().getUnexistOrderId(Arrays.asList("A", "B", "C", "D")));
        // When every id asked for is stored the answer is an empty list, whatever order the ids
        // come in.
        assertTrue(db().getUnexistOrderId(Arrays.asList("C", "A")).isEmpty());
    }

    /** The key refresh of PileListActivity: read the stored keys, delete them, insert the new list in one go. */
    @Test
    public void keyListReplacedInOneTransactionReadsBack() {
        KeyDao dao = db().getKeyDao();
        // The first old key has no order id; the second, old2, carries ORD2 and is the one kept
        // through the refresh.
        dao.insertInTx(Arrays.asList(key("old1", 1, "P1", null), key("old2", 3, "P2", "ORD2")));

        // The stored keys are read before deleteAll, so localKeys still holds the objects after
        // their rows are gone, and one of them can be inserted again.
        List<Key> localKeys = dao.loadAll();
        dao.deleteAll();
        Key fresh = key("new1", 3, "P3", "ORD3");
        fresh.setHasLocker(true);
        fresh.setMac("AA:BB");
        fresh.setPrice(1.5f);
        fresh.setStatus(1);
        Key expiredLocal = localKeys.get(1);
        expiredLocal.setHasExpiredOrderkey(true);
        List<Key> keys = new ArrayList<Key>(Arrays.asList(fresh, expiredLocal));
        // Both keys go in with one insertInTx, which is the single transaction the refresh relies
        // on.
        dao.insertInTx(keys);
        for (Key k : keys) {
            dao.detach(k);
        }

        // The order of loadAll is not checked: each key becomes one text, and the texts are looked
        // up with contains.
        List<Key> stored = dao.loadAll();
        assertEquals(2, stored.size());
        List<String> got = new ArrayList<String>();
        for (Key k : stored) {
            got.add(k.getKey() + "|" + k.getKeyType() + "|" + k.getPileId() + "|" + k.getOrderId() + "|"
                    + k.getHasLocker() + "|" + k.getMac() + "|" + k.getPrice() + "|" + k.getStatus() + "|"
                    + k.getHasExpiredOrderkey() + "|" + k.getStartTime() + "|" + k.getEndTime());
        }
        // The fresh key keeps every field it was given. old2 comes back with the expired-order
        // flag set, with hasLocker reading false, and with mac, price and status null, since they
        // were never set on it.
        assertTrue(got.toString(), got.contains("new1|3|P3|ORD3|true|AA:BB|1.5|1|false|1000|2000"));
        assertTrue(got.toString(), got.contains("old2|3|P2|ORD2|false|null|null|null|true|1000|2000"));
    }

    /**
     * Builds a key with fixed times 1000 and 2000; these appear as the last two fields of every
     * text checked above.
     */
    private static Key key(String value, int type, String pileId, String orderId) {
        Key k = new Key();
        k.setKey(value);
        k.setKeyType(type);
        k.setPileId(pileId);
        k.setOrderId(orderId);
        k.setStartTime(1000L);
        k.setEndTime(2000L);
        return k;
    }
}
