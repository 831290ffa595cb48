/*
 * Saves progress through one DataSource and reads it back through a new one built on the same
 * application, as a relaunch would.
 */
package com.pelvofen.knockdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelvofen.knockdown.data.DataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What DataSource saves, read back as the next launch reads it. */
@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {

	@Test
	public void onlyBetterStarsAndFurtherLevelsAreSaved() {
		DataSource dataSource = new DataSource(RuntimeEnvironment.getApplication());
		dataSource.saveLevelStar(0, 2);
		// A lower star count for level 0 must not replace 2.
		dataSource.saveLevelStar(0, 1);
		dataSource.saveLastOpenLevelIndex(3);
		// A lower index must not lock levels 1 to 3 again; levels 0 to 3 stay open and level 4
		// stays locked.
		dataSource.saveLastOpenLevelIndex(1);

		DataSource next = new DataSource(RuntimeEnvironment.getApplication());
		assertEquals(2, next.levels[0].starCount);
		for (int i = 0; i <= 3; i++) {
			assertFalse(next.levels[i].isLocked);
		}
		assertTrue(next.levels[4].isLocked);
	}
}
