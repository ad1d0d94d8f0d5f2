/*
 * Fills GiftResult's entity list directly with GiftEntity objects built by gift(), which uses the
 * package name as the title too. The tests check that markInstalled, countAvailable and the
 * GiftQuery and NextGiftQuery filters agree on which gifts are still offered.
 */
package gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prisario.appwall.GiftEntity;

import org.junit.Test;

import java.util.List;

import query.GiftQuery;
import query.NextGiftQuery;

/**
 * An app that gets installed leaves the offered gifts, and the wall's queries skip it.
 */
public class GiftResultTest {

    private static GiftEntity gift(String pkg) {
        GiftEntity entity = new GiftEntity();
        entity.setPackageName(pkg);
        entity.setTitle(pkg);
        return entity;
    }

    @Test
    public void installedGiftIsNoLongerOffered() {
        GiftResult result = new GiftResult();
        GiftEntity a = gift("a.app");
        GiftEntity b = gift("b.app");
        result.getEntities().add(a);
        result.getEntities().add(b);
        assertEquals(2, result.countAvailable());

        assertTrue(result.markInstalled("a.app", true));
        // markInstalled reports false for a package that no listed gift has, and the count stays
        // at 1.
        assertFalse(result.markInstalled("c.app", true));
        assertEquals(1, result.countAvailable());

        // With true, the query yields a single entity: b, because a is now installed. The
        // no-argument form yields a list of the one available gift. Querying by an entity returns
        // that entity even though it is installed.
        assertSame(b, new GiftQuery(true).apply(result.getEntities()));
        assertEquals(1, ((List<?>) new GiftQuery().apply(result.getEntities())).size());
        assertSame(a, new GiftQuery(a).apply(result.getEntities()));
    }

    @Test
    public void nextGiftWrapsOnlyWhenAsked() {
        List<GiftEntity> gifts = new GiftResult().getEntities();
        GiftEntity a = gift("a.app");
        GiftEntity b = gift("b.app");
        gifts.add(a);
        gifts.add(b);
        assertSame(b, ((List<?>) new NextGiftQuery(a, false).apply(gifts)).get(0));
        // Without wrapping, nothing follows the last gift. With wrapping, the search restarts at
        // the front.
        assertTrue(((List<?>) new NextGiftQuery(b, false).apply(gifts)).isEmpty());
        assertSame(a, ((List<?>) new NextGiftQuery(b, true).apply(gifts)).get(0));
        b.setInstalled(true);
        // With b installed, the search after a skips b and wraps around to a itself.
        assertSame(a, ((List<?>) new NextGiftQuery(a, true).apply(gifts)).get(0));
        assertNull(new GiftQuery(gift("c.app")).apply(gifts));
    }
}
