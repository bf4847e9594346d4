/*
 * Checks the real-photo screen: a menu of categories headed by "全部", paged eight to a page with
 * one dot per page, and a grid of photos for the selected category. Tapping a photo opens the
 * gallery at that photo. The helpers read the dots' drawables and check that thumbnails and full
 * images were decoded from server data and are not placeholder resources.
 */
package com.aj.module.realphotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.aj.AppTest;
import com.aj.client.R;
import com.aj.module.index.Home;
import com.aj.module.supervision.AJSimpleGallery;
import com.aj.pahn.frame.bean.PhotoObj;
import com.aj.pahn.frame.bean.PhotoSortObj;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RealphotosTest extends AppTest {

	@Test
	public void homeShowsThePhotosByCategoryAndOpensThem() throws Exception {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		// Centre item 2 on Home opens the photo screen.
		home.center.performItemClick(null, 2, 2);
		final Realphotos photos = next(home, Realphotos.class);
		// All four seed photos must be shown with their thumbnails loaded before the screen text
		// is read.
		waitFor(() -> photos.MainGridView.getChildCount() == 4 && loaded(photos.MainGridView, 4));
		String shown = text(photos.getWindow().getDecorView());
		assertTrue(shown, shown.contains("全部\n五一广场\n橘子洲\n火车站\n") && shown.contains("火车站广场"));
		// Four menu entries fit on one page, so there is one dot.
		assertEquals(1, photos.realphotos_menu_point.getChildCount());
		// 分类"五一广场"只显示它的两张照片
		((GridView) photos.listviews.get(0).findViewById(R.id.realphotos_menu_gridView)).performItemClick(null, 1, 1);
		waitFor(() -> photos.MainGridView.getChildCount() == 2 && loaded(photos.MainGridView, 2));
		shown = text(photos.MainGridView);
		assertTrue(shown, shown.contains("五一广场东") && shown.contains("五一广场西") && !shown.contains("橘子洲头"));
		// 第二张照片: 看图界面显示大图, 标题为"名称(2 / 2)"
		photos.MainGridView.performItemClick(null, 1, 1);
		final AJSimpleGallery gallery = next(photos, AJSimpleGallery.class);
		waitFor(() -> text(gallery.getWindow().getDecorView()).contains("五一广场西(2 / 2)"));
		// The pager is reached as the first child of the first child of the content view.
		final ViewGroup pager = (ViewGroup) ((ViewGroup) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// 两页都是从服务器取到的大图 (480宽, 缩略图为96宽)
		waitFor(() -> pager.getChildCount() == 2 && full(pager.getChildAt(0)) && full(pager.getChildAt(1)));
	}

	@Test
	public void theMenuIsPagedByEightWithDots() throws Exception {
		// 服务器有9个分类: 菜单为"全部"与9项, 第一页8项, 第二页2项
		for (int i = 4; i <= 9; i++) {
			PhotoSortObj sort = new PhotoSortObj();
			sort.setSid(i);
			sort.setName("分类" + i);
			sort.setPhotos(new ArrayList<PhotoObj>());
			server.store.seed.photos.add(sort);
		}
		PhotoObj last = new PhotoObj();
		last.setSid(9);
		last.setName("分类九的照片");
		// Reuses a seed thumbnail URL, so the new photo has an image the stub server can serve.
		last.setSurl(server.store.seed.photos.get(0).getPhotos().get(0).getSurl());
		// Index 8 is the last added category, sid 9: seed entries take indexes 0 to 2, and sids 4
		// to 9 take 3 to 8.
		server.store.seed.photos.get(8).getPhotos().add(last);
		final Realphotos photos = Robolectric.buildActivity(Realphotos.class).setup().get();
		// "全部" now shows five photos: the four seed ones plus the new one.
		waitFor(() -> photos.MainGridView.getChildCount() == 5);
		assertEquals(2, photos.menuviewpager.getAdapter().getCount());
		assertEquals(8, ((GridView) photos.listviews.get(0).findViewById(R.id.realphotos_menu_gridView)).getCount());
		// The first dot is selected while page 0 is current; after moving to page 1 the selection
		// moves to the second dot.
		assertEquals("[" + R.drawable.route_set_select + ", " + R.drawable.route_set_unselect + "]", dots(photos));
		photos.menuviewpager.setCurrentItem(1);
		assertEquals("[" + R.drawable.route_set_unselect + ", " + R.drawable.route_set_select + "]", dots(photos));
		// 第二页的"分类9": 只显示它的照片, 第一页的"全部"不再选中
		GridView second = (GridView) photos.listviews.get(1).findViewById(R.id.realphotos_menu_gridView);
		assertEquals(2, second.getCount());
		second.performItemClick(null, 1, 1);
		waitFor(() -> photos.MainGridView.getChildCount() == 1);
		assertEquals("实景照片\n分类九的照片\n", text(photos.MainGridView));
		// Selection is kept per page: page 0's adapter clears to -1, and page 1's marks position
		// 1.
		assertEquals(-1, photos.list_menu_adapter.get(0).isClickid);
		assertEquals(1, photos.list_menu_adapter.get(1).isClickid);
	}

	/**
	 * Returns the drawable resource id of each dot, in order, for comparison as a list string.
	 */
	static String dots(Realphotos photos) {
		List<Integer> ids = new ArrayList<Integer>();
		for (ImageView dot : photos.list_imageviewpoint)
			ids.add(shadowOf(dot.getDrawable()).getCreatedFromResId());
		return ids.toString();
	}

	/**
	 * A width of 480 marks a full image from the server; a thumbnail is 96 wide.
	 */
	static boolean full(View page) {
		Drawable d = ((ImageView) page).getDrawable();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 480;
	}

	/** 网格的前n张缩略图已从服务器取到 (不再是加载中或失败的图片) */
	static boolean loaded(ViewGroup grid, int n) {
		for (int i = 0; i < n; i++) {
			Drawable d = ((ImageView) grid.getChildAt(i).findViewById(R.id.realphotos_imageView_content)).getDrawable();
			// A resource id of -1 means the bitmap was not made from a bundled resource, so it
			// came from the server rather than a loading or error image.
			if (!(d instanceof BitmapDrawable) || shadowOf(d).getCreatedFromResId() != -1)
				return false;
		}
		return true;
	}
}
