package com.gt.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.gt.util.DataSetCacheRequest.CacheAlignment;

import org.junit.Test;

public class DataSetWindowTest {
    /** Answers every load later (-1), as the chart does. */
    static class AsyncWindow extends DataSetWindow {
        DataSetWindowRequest last;

        @Override
        public int requestData(DataSetCacheRequest request) {
            last = (DataSetWindowRequest) request;
            return -1;
        }
    }

    @Test
    public void pendingLoadLocksUntilCommittedOrReturned() {
        AsyncWindow window = new AsyncWindow();
        DynamicListAdapter adapter = new DynamicListAdapter(window);
        // Window 20 in a cache of 320 rows: margin 150, so offset 500 loads from 350.
        adapter.updateWindow(20, 500, CacheAlignment.ALIGN_TO_MIDDLE, true);
        assertEquals(350, window.last.getStartIndex());
        assertTrue(window.isLocked());

        window.last.setCount(100);
        window.last.commit();
        window.last.returnToPool();
        window.setWindowLocked(false);
        assertFalse(window.isLocked());
        assertEquals(350, window.getStartPosition());
        assertEquals(100, window.getEndPosition());
        assertEquals(500, adapter.getOffset());

        // A plain scroll within the loaded rows moves the window alone.
        adapter.scrollTo(420);
        assertEquals(420, adapter.getOffset());
        assertEquals(20, adapter.getWindowSize());

        // A scroll past the loaded rows reloads, centred on the new offset although the scroll
        // gives no alignment.
        adapter.scrollToIfIdle(505);
        assertEquals(355, window.last.getStartIndex());
        assertTrue(window.isLocked());
        // A failed load returns the request without a commit, which must unlock the cache.
        window.last.returnToPool();
        assertFalse(window.isLocked());
    }

    @Test
    public void objectReturnedTwiceIsHandedOutOnce() throws Exception {
        ObjectPool pool = new ObjectPool(DataSetCacheRequest.class, 1, 1);
        PoolObject first = pool.obtain();
        first.returnToPool();
        first.returnToPool();
        assertNotSame(pool.obtain(), pool.obtain());
    }
}
