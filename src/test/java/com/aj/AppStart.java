package com.aj;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.aj.client.R;
import com.aj.module.index.Home;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -B -q test-compile exec:exec@start): the app in Robolectric as
 * its users start it, on a fresh install, against the stand-in server. Prints each screen on show
 * and saves Home's view tree as target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {

	public static void main(String[] args) {
		JUnitCore.main(AppStart.class.getName());
	}

	@Test
	public void start() throws Exception {
		Activity preload = launch();
		show(preload);
		// 首次启动的引导: 翻到最后一页, 点"开始"
		((ViewPager) preload.findViewById(R.id.openViewPager)).setCurrentItem(3);
		preload.findViewById(R.id.btn_start).performClick();
		final Home home = next(preload, Home.class);
		waitFor(() -> home.layout_top.getChildCount() > 0);
		View root = show(home);
		Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(png));
		try (FileOutputStream out = new FileOutputStream("target/home.png")) {
			png.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("target/home.png");
	}

	static View show(Activity a) {
		View root = a.getWindow().getDecorView();
		System.out.println("== " + a.getTitle() + " (" + a.getClass().getSimpleName() + ")\n" + text(root));
		return root;
	}
}
