/*
 * Robolectric tests for the app's custom views. They cover aspect-ratio sizing of the image view,
 * the cap from an ancestor's width, the column count of the grid layout manager, dropping the
 * adapter when the grid is detached, wrapping of the checkbox preference title, and the texture
 * limits the viewer root records and the image decoder obeys. Native graphics mode lets real
 * bitmaps be drawn and decoded.
 */
package com.mivorio.dev623844.app666101;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
    private static final int AT_MOST_300 = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST);

    /**
     * TextureLimits keeps its values in static fields, and the viewer test sets them. Resetting
     * them after each test keeps those limits from leaking into other tests.
     */
    @After
    public void forgetTextureLimits() {
        TextureLimits.maxBitmapWidth = 0;
        TextureLimits.maxBitmapHeight = 0;
    }

    /**
     * Builds the view from attributes, with its ancestor id set to the pager, and gives it a
     * 600x400 drawable, a 3:2 ratio.
     */
    private static AspectRatioImageView imageView(String flags, String widthRatio) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.aspectRatioFlags, flags)
                .addAttribute(R.attr.widthRatio, widthRatio)
                .addAttribute(R.attr.parentViewId, "@id/pager")
                .build();
        AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), attrs);
        ShapeDrawable image = new ShapeDrawable();
        image.setIntrinsicWidth(600);
        image.setIntrinsicHeight(400);
        view.setImageDrawable(image);
        return view;
    }

    @Test
    public void aspectRatioImageViewKeepsThePictureProportions() {
        AspectRatioImageView both = imageView("width|height", "1");
        // At most 300 both ways, the width fills 300 and the 3:2 ratio gives 300 / 1.5 = 200 high.
        both.measure(AT_MOST_300, AT_MOST_300);
        assertEquals(300, both.getMeasuredWidth());
        assertEquals(200, both.getMeasuredHeight());

        AspectRatioImageView widthOnly = imageView("width", "1");
        // With only the width flag, the exact width of 300 fixes the height at 200, well under the
        // 1000 limit.
        widthOnly.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(300, widthOnly.getMeasuredWidth());
        assertEquals(200, widthOnly.getMeasuredHeight());
    }

    @Test
    public void aspectRatioImageViewIsCappedByAFractionOfItsAncestor() {
        FrameLayout ancestor = new FrameLayout(RuntimeEnvironment.getApplication());
        // The id must match the parentViewId attribute, so this frame is the ancestor whose width
        // sets the cap.
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(1000, ViewGroup.LayoutParams.MATCH_PARENT));
        AspectRatioImageView view = imageView("width|height", "0.5");
        view.setPadding(10, 10, 10, 10);
        ancestor.addView(view);
        // The 2000 limit is far above the cap, so only the ancestor's 1000 wide layout params
        // limit the size.
        int atMost2000 = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST);
        view.measure(atMost2000, atMost2000);
        // 1000 * 0.5 - 20 = 480 wide for the picture, so 480x320 plus the padding.
        assertEquals(500, view.getMeasuredWidth());
        assertEquals(340, view.getMeasuredHeight());
    }

    /**
     * Lays out a 1600 px wide RecyclerView and asks a three-column manager for its span count,
     * after attaching it twice at the same width.
     */
    private static int spanCountFor1600pxWideGrid() {
        RecyclerView recycler = new RecyclerView(RuntimeEnvironment.getApplication());
        recycler.layout(0, 0, 1600, 100);
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(RuntimeEnvironment.getApplication(), 3);
        layoutManager.onAttachedToWindow(recycler);
        // Back on the screen: attached again at the same width.
        layoutManager.onDetachedFromWindow(recycler, null);
        layoutManager.onAttachedToWindow(recycler);
        return layoutManager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "w1200dp-h800dp-xlarge-mdpi")
    public void tabletGridTakesTheColumnWidthOfTheFullScreen() {
        assertEquals(4, spanCountFor1600pxWideGrid());
    }

    @Test
    public void phoneGridKeepsItsColumns() {
        assertEquals(3, spanCountFor1600pxWideGrid());
    }

    @Test
    public void dashboardGridDropsItsAdapterWhenDetached() throws Exception {
        Activity dashboard = AppSteps.startLauncher();
        RecyclerView recycler = (RecyclerView) dashboard.findViewById(R.id.recycler);
        assertNotNull(recycler.getAdapter());
        ((ViewGroup) recycler.getParent()).removeView(recycler);
        assertNull(recycler.getAdapter());
    }

    @Test
    public void checkboxPreferenceTitleWraps() {
        LinearLayout row = new LinearLayout(RuntimeEnvironment.getApplication());
        TextView title = new TextView(RuntimeEnvironment.getApplication());
        title.setId(android.R.id.title);
        // The title starts single-line, so the check proves that binding the preference changes
        // it.
        title.setSingleLine(true);
        row.addView(title);
        new CustomCheckboxPreference(RuntimeEnvironment.getApplication())
                .onBindViewHolder(PreferenceViewHolder.createInstanceForTests(row));
        assertNotEquals(1, title.getMaxLines());
    }

    @Test
    public void viewerRecordsTheTextureLimitsOnceAndPicturesStayWithinThem() throws Exception {
        Gallery102372_Content viewer = AppSteps.openViewer(0);
        // The canvas claims hardware acceleration and small maximum bitmap sizes, so the root has
        // limits to record.
        Canvas hardware = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)) {
            @Override public boolean isHardwareAccelerated() { return true; }
            @Override public int getMaximumBitmapWidth() { return 200; }
            @Override public int getMaximumBitmapHeight() { return 100; }
        };
        MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) viewer.findViewById(R.id.pager).getParent();
        assertFalse(root.willNotDraw());
        // A single draw records the limits and then turns off drawing for the root, so the limits
        // are read once.
        root.onDraw(hardware);
        assertEquals(200, TextureLimits.maxBitmapWidth);
        assertEquals(100, TextureLimits.maxBitmapHeight);
        assertTrue(root.willNotDraw());

        // 320x240 halves twice to fit within 200x100.
        ImageView imageView = new ImageView(viewer);
        // The decode runs on the test thread. A 320x240 picture halves to 160x120, still taller
        // than 100, then halves again to 80x60.
        BitmapDrawable decoded = new ImageTask(imageView, "Gallery102372/gallery_0/photo_1.jpg").doInBackground();
        assertEquals(80, decoded.getBitmap().getWidth());
        assertEquals(60, decoded.getBitmap().getHeight());
    }
}
