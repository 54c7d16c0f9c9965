/*
 * Redirects a layout id to a per-variant alternative through a fixed static table. Each row holds
 * a default id followed by the id for variant 1. init indexes the rows by their default id,
 * setVariant chooses which column later lookups return and builds the index on first use, and
 * getLayoutId translates an id the caller would otherwise use. All state is static, so a variant
 * once set applies to every caller until it is changed, and ids missing from the table pass
 * through unchanged.
 */
package com.gt.clientcore;

import java.util.HashMap;
import java.util.Map;

public class GTLayoutMgr {
	/**
	 * One table row: the default id at index 0 and the variant ids after it.
	 */
	static class LayoutMap {
		public final int[] ids;

		public LayoutMap(int... ids) {
			this.ids = ids;
		}
		
		/**
		 * Falls back to the default when the row has no column for the variant: for a two-id row
		 * {A, B}, variant 1 gives B and variant 2 gives A. A row built with a null array yields
		 * -1.
		 */
		public int getId(int variant) {
			return ids == null ? -1 : variant >= ids.length ? ids[0] : ids[variant];			
		}
	}
	
	// 每一組：預設 layout, 各變體對應的 layout
	private static final LayoutMap[] layoutMaps = {
		new LayoutMap(2130903040, 2130903040),
		new LayoutMap(2130903041, 2130903041),
		new LayoutMap(2130903042, 2130903043),
		new LayoutMap(2130903044, 2130903044),
		new LayoutMap(2130903045, 2130903045),
		new LayoutMap(2130903046, 2130903046),
		new LayoutMap(2130903047, 2130903047),
		new LayoutMap(2130903048, 2130903049),
		new LayoutMap(2130903050, 2130903050),
		new LayoutMap(2130903051, 2130903051),
		new LayoutMap(2130903052, 2130903052),
		new LayoutMap(2130903053, 2130903053),
		new LayoutMap(2130903054, 2130903054),
		new LayoutMap(2130903055, 2130903055),
		new LayoutMap(2130903056, 2130903056),
		new LayoutMap(2130903057, 2130903057),
		new LayoutMap(2130903058, 2130903059),
		new LayoutMap(2130903060, 2130903060),
		new LayoutMap(2130903061, 2130903061),
		new LayoutMap(2130903062, 2130903062),
		new LayoutMap(2130903063, 2130903063),
		new LayoutMap(2130903064, 2130903064),
		new LayoutMap(2130903065, 2130903065),
		new LayoutMap(2130903066, 2130903066),
		new LayoutMap(2130903067, 2130903067),
		new LayoutMap(2130903068, 2130903068),
		new LayoutMap(2130903069, 2130903069),
		new LayoutMap(2130903070, 2130903070),
		new LayoutMap(2130903071, 2130903071),
		new LayoutMap(2130903072, 2130903072),
		new LayoutMap(2130903073, 2130903073),
		new LayoutMap(2130903074, 2130903074),
		new LayoutMap(2130903075, 2130903075),
		new LayoutMap(2130903076, 2130903076),
		new LayoutMap(2130903077, 2130903077),
		new LayoutMap(2130903078, 2130903078),
		new LayoutMap(2130903079, 2130903079),
		new LayoutMap(2130903080, 2130903080),
		new LayoutMap(2130903081, 2130903081),
		new LayoutMap(2130903082, 2130903082),
		new LayoutMap(2130903083, 2130903083),
		new LayoutMap(2130903084, 2130903084),
		new LayoutMap(2130903085, 2130903085),
		new LayoutMap(2130903087, 2130903087),
		new LayoutMap(2130903086, 2130903086),
		new LayoutMap(2130903088, 2130903088),
		new LayoutMap(2130903089, 2130903089),
		new LayoutMap(2130903090, 2130903090),
		new LayoutMap(2130903091, 2130903091),
		new LayoutMap(2130903092, 2130903092),
		new LayoutMap(2130903093, 2130903093),
		new LayoutMap(2130903094, 2130903094),
		new LayoutMap(2130903095, 2130903095),
		new LayoutMap(2130903096, 2130903096),
		new LayoutMap(2130903097, 2130903097),
		new LayoutMap(2130903098, 2130903098),
		new LayoutMap(2130903099, 2130903099),
		new LayoutMap(2130903100, 2130903100),
		new LayoutMap(2130903102, 2130903101),
		new LayoutMap(2130903103, 2130903103),
		new LayoutMap(2130903104, 2130903105),
		new LayoutMap(2130903106, 2130903106),
		new LayoutMap(2130903107, 2130903108),
		new LayoutMap(2130903109, 2130903109),
		new LayoutMap(2130903110, 2130903110),
		new LayoutMap(2130903111, 2130903111),
		new LayoutMap(2130903112, 2130903112),
		new LayoutMap(2130903113, 2130903113),
		new LayoutMap(2130903115, 2130903115),
		new LayoutMap(2130903116, 2130903116),
		new LayoutMap(2130903119, 2130903119),
		new LayoutMap(2130903120, 2130903120),
		new LayoutMap(2130903122, 2130903122),
		new LayoutMap(2130903123, 2130903123),
		new LayoutMap(2130903124, 2130903124),
		new LayoutMap(2130903125, 2130903126),
		new LayoutMap(2130903127, 2130903128),
		new LayoutMap(2130903129, 2130903129),
		new LayoutMap(2130903130, 2130903130),
		new LayoutMap(2130903131, 2130903131),
		new LayoutMap(2130903132, 2130903132),
		new LayoutMap(2130903133, 2130903133),
		new LayoutMap(2130903134, 2130903134),
		new LayoutMap(2130903135, 2130903135),
		new LayoutMap(2130903136, 2130903136),
		new LayoutMap(2130903137, 2130903137),
		new LayoutMap(2130903138, 2130903138),
		new LayoutMap(2130903139, 2130903139),
		new LayoutMap(2130903118, 2130903118),
		new LayoutMap(2130903140, 2130903140),
		new LayoutMap(2130903141, 2130903141),
		new LayoutMap(2130903142, 2130903142),
		new LayoutMap(2130903143, 2130903143),
		new LayoutMap(2130903144, 2130903144),
		new LayoutMap(2130903145, 2130903145),
		new LayoutMap(2130903146, 2130903146),
		new LayoutMap(2130903147, 2130903147),
		new LayoutMap(2130903148, 2130903148),
		new LayoutMap(2130903149, 2130903149),
		new LayoutMap(2130903150, 2130903150),
		new LayoutMap(2130903151, 2130903151),
		new LayoutMap(2130903152, 2130903152),
		new LayoutMap(2130903153, 2130903153),
		new LayoutMap(2130903154, 2130903154),
		new LayoutMap(2130903155, 2130903155),
		new LayoutMap(2130903156, 2130903156),
		new LayoutMap(2130903157, 2130903157),
		new LayoutMap(2130903158, 2130903158),
		new LayoutMap(2130903159, 2130903159),
		new LayoutMap(2130903160, 2130903160),
		new LayoutMap(2130903161, 2130903161),
		new LayoutMap(2130903162, 2130903162),
		new LayoutMap(2130903163, 2130903163),
		new LayoutMap(2130903164, 2130903164),
		new LayoutMap(2130903165, 2130903165),
		new LayoutMap(2130903166, 2130903166),
		new LayoutMap(2130903167, 2130903167),
		new LayoutMap(2130903168, 2130903168),
		new LayoutMap(2130903169, 2130903169),
		new LayoutMap(2130903114, 2130903114),
		new LayoutMap(2130903117, 2130903117),
	};
	
	/**
	 * Maps a row's default id to its row. It stays empty until init runs, so until then
	 * getLayoutId returns every id unchanged. Only default ids are keys, so a variant id such as
	 * 2130903043 finds no row and comes back as is.
	 */
	private static Map<Integer, LayoutMap> idMap = new HashMap<Integer, GTLayoutMgr.LayoutMap>();
	/**
	 * Column that getLayoutId reads. At 0 it selects each row's default, so lookups leave ids
	 * unchanged until setVariant picks another column.
	 */
	private static int variant = 0;
	/**
	 * Lets init build the index only once, so later calls, including those from setVariant, leave
	 * the map as it is.
	 */
	private static boolean initialized = false;
	
	public static final void init() {
		if (!initialized) {
			// Building starts from an empty map. If two rows shared a default id, the later row
			// would replace the earlier one.
			idMap.clear();
			for (LayoutMap map : layoutMaps) {
				idMap.put(map.getId(0), map);
			}
			initialized = true;
		}
	}
	
	/**
	 * Stores the variant before calling init, so the index exists before any lookup uses the new
	 * variant. Calling it again only changes the column.
	 */
	public static final void setVariant(int v) {
		variant = v;
		init();
	}
	
	/**
	 * After setVariant(1), getLayoutId(2130903042) finds the row (2130903042, 2130903043) and
	 * returns 2130903043. With variant 0 it returns 2130903042. A row whose two ids are equal
	 * returns the same id for either variant.
	 */
	public static final int getLayoutId(int instanceLayoutId) {
		LayoutMap map = idMap.get(instanceLayoutId);
		return (map != null) ? map.getId(variant) : instanceLayoutId;
	}
}
