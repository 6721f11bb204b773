/*
 * Checks that the built resources match the R constants the code is compiled against, and that
 * layouts inflate with the views the code finds by id. The first test walks every nested R class
 * by reflection, looks each field up by name and type, and compares the ids. The second inflates
 * each listed layout into its own FrameLayout parent and looks for the named view.
 */
package com.orange.homescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.orange.homescreen.pil.PILCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void everyResourceInTheApkHasItsCommittedId() throws Exception {
		Resources res = mContext.getResources();
		int found = 0;
		// Each nested class, such as R.string or R.layout, has a simple name equal to the resource
		// type getIdentifier expects.
		for (Class<?> type : R.class.getClasses()) {
			// R.styleable is skipped because its entries are not resources that can be looked up
			// by name, and some of them are int arrays that getInt cannot read.
			for (Field f : type == R.styleable.class ? new Field[0] : type.getFields()) {
				int id = res.getIdentifier(f.getName(), type.getSimpleName(), mContext.getPackageName());
				// A zero id means there is no resource of that name in the package, and such a
				// field is skipped rather than failed.
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), id);
					found++;
				}
			}
		}
		// A lower bound on matches keeps the loop from passing when the lookups find nothing.
		assertTrue("resources found: " + found, found >= 407);
		assertEquals("true", res.getString(R.string.feature_dgil_enabled));
		// getDimension returns a float, which is cast here to compare with 3.
		assertEquals(3, (int) res.getDimension(R.dimen.ogestures_grid_portrait_cols));
		assertEquals(4, res.getInteger(R.integer.cell_layout_shortaxis_cells));
	}

	@Test
	public void layoutsInflateWithTheViewsTheCodeLooksUp() {
		PILCore.initialize(mContext); // as MainActivity does before its bottom bar is inflated
		int[][] layoutAndView = {
			{ R.layout.layout_about, R.id.about_detail_revision },
			{ R.layout.layout_pil_information, R.id.pil_info_list },
			{ R.layout.rename_folder, R.id.folder_name },
			{ R.layout.layout_progress_dialog_new_design, R.id.dialog_icon_new_design },
			{ R.layout.gesture_settings_activity, R.id.custo_assigned_gestures_list },
			{ R.layout.gesture_settings_about_activity, R.id.ogestures_about_version },
			{ R.layout.gesture_dialog_not_recognised, R.id.checkbox },
			{ R.layout.layout_addtohome_expand_item, R.id.addToHomeViewExpand },
			{ R.layout.layout_addtohome_item_new, R.id.addToHomeCountView },
			{ R.layout.layout_owidget_photo_thumb, R.id.image },
			{ R.layout.layout_owidget_message_info, R.id.msg_info_content },
			{ R.layout.layout_owidget_message_linfo, R.id.msg_info_time },
			{ R.layout.layout_appwidget_error, R.id.appwidget_error_label },
			{ R.layout.layout_bottom_bar, R.id.btm_items_container },
			{ R.layout.layout_bottom_bar_item, R.id.bbi_image },
			{ R.layout.layout_drag_info_bar, R.id.drag_info_text },
			{ R.layout.layout_vsimple_shortcut, R.id.shortcut_label },
			{ R.layout.layout_orange_application_shortcut, R.id.orange_application_shortcut_linearlayout },
			{ R.layout.layout_content_bar, R.id.gallery_bar_next_buttom_image },
			{ R.layout.layout_content_item_double, R.id.content_item_content_text },
			{ R.layout.layout_flipping_view, R.id.flip_view_arrow_down },
			{ R.layout.layout_vertical_sliding_view, R.id.vsliding_arrow_up },
			{ R.layout.layout_owidget_google_search, R.id.search_voice_btn },
			{ R.layout.layout_owidget_orange_photography, R.id.photo_prg_indicator },
			{ R.layout.gesture_dialog_not_assigned, R.id.not_assigned_dlg_gv },
			{ R.layout.gesture_settings_assigned_list_item, R.id.assigned_list_item_linear_layout },
			{ R.layout.gesture_settings_detail_activity, R.id.gesture_spinner },
			{ R.layout.gesture_spinner_item, R.id.custo_button_edit_shortcut },
			{ R.layout.layout_bubble_text_shortcut, R.id.bubble_text },
			{ R.layout.layout_owidget_backup_restore, R.id.shortcut },
			{ R.layout.layout_owidget_folder, R.id.bubble_text_shortcut },
			{ R.layout.layout_owidget_music_store, R.id.shortcut },
			{ R.layout.layout_owidget_orange_tv, R.id.shortcut },
			{ R.layout.layout_owidget_orange_world, R.id.ow_shortcut },
			{ R.layout.layout_owidget_shortcut, R.id.bubble_text_shortcut },
			{ R.layout.layout_widget_selector_details, R.id.widget_selector_btn_select },
		};
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (int[] lv : layoutAndView) {
			// A fresh parent per layout means the lookup can find only views from that layout, and
			// it gives the inflater a root to attach to.
			FrameLayout parent = new FrameLayout(mContext);
			inflater.inflate(lv[0], parent, true);
			// The failure message is the entry name of the missing view.
			assertNotNull(mContext.getResources().getResourceEntryName(lv[1]), parent.findViewById(lv[1]));
		}
		// These layouts are only checked to inflate without a parent; no view inside them is
		// looked up.
		for (int layout : new int[] { R.layout.application_boxed, R.layout.layout_addtohome_item,
				R.layout.layout_pilimpl_info, R.layout.layout_owidget_photo_empty, R.layout.pager_square,
				R.layout.gesture_not_recognised_toast, R.layout.gesture_grid_item,
				R.layout.layout_owidget_photo_detail }) {
			assertNotNull(inflater.inflate(layout, null));
		}
	}
}
