/*
 * The setters each return the builder, so a caller can configure it and end with build() in one
 * chain. The container must be set before build(), since build() clears it and dp() reads the
 * display density from it. Elements are laid out from a sorted copy of the page's list, and each
 * element gets its own vertical block. Gallery thumbnails call the listener through its field, so
 * the listener is read at the moment of the tap.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.content;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import eu.oblalix.budafokteteny.bornegyed.api.entities.page.GalleryPageElement;
import eu.oblalix.budafokteteny.bornegyed.api.entities.page.Page;
import eu.oblalix.budafokteteny.bornegyed.api.entities.page.PageElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import page.PageElementListener;

/**
 * Fills a container with the elements of a page (article, event, winery), one view per element
 * in position order: a text element shows its heading and its text, a gallery element its heading
 * and a row of thumbnails; tapping a thumbnail hands the element and the image's index to the
 * gallery listener. Headings take the tint colour. build() replaces what the container held, so
 * it can run again whenever the page is shown anew.
 */
public class PageBuilder {
    /**
     * Also gives the Context for every created view and the density used by dp().
     */
    private ViewGroup container;
    private Page page;
    /**
     * Defaults to 0, a fully transparent ARGB colour, if setTintColor is never called.
     */
    private int tintColor;
    /**
     * May be null, and then tapping a thumbnail does nothing.
     */
    private PageElementListener galleryListener;

    public PageBuilder setContainer(ViewGroup container) {
        this.container = container;
        return this;
    }

    public PageBuilder setPage(Page page) {
        this.page = page;
        return this;
    }

    public PageBuilder setTintColor(int tintColor) {
        this.tintColor = tintColor;
        return this;
    }

    public PageBuilder setGalleryListener(PageElementListener galleryListener) {
        this.galleryListener = galleryListener;
        return this;
    }

    public void build() {
        // Clears the container even when there is no page, so running build() again never stacks
        // new views on old ones. A missing page leaves the container empty.
        container.removeAllViews();
        if (page == null || page.pageElements == null)
            return;

        // Sorting a copy leaves the Page's own list in its JSON order. Collections.sort is stable,
        // so equal positions keep that order. For example, positions 2, 0, 1 are shown as 0, 1, 2.
        List<PageElement> elements = new ArrayList<>(page.pageElements);
        Collections.sort(elements, (a, b) -> Integer.compare(a.position, b.position));

        for (PageElement element : elements) {
            // A null entry, such as a JSON null in the array, is skipped.
            if (element != null)
                container.addView(createElementView(element));
        }
    }

    private View createElementView(PageElement element) {
        Context context = container.getContext();
        int padding = dp(16);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Horizontal padding is 16dp and vertical padding is 8dp. At a density of 2.0 that is 32px
        // at the sides and 16px above and below.
        layout.setPadding(padding, padding / 2, padding, padding / 2);
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (element.hasHeading()) {
            TextView heading = new TextView(context);
            heading.setText(element.textHeading);
            heading.setTextColor(tintColor);
            heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            heading.setTypeface(Typeface.DEFAULT_BOLD);
            layout.addView(heading);
        }

        // The gallery test comes first, so a gallery element never shows its textContent, only its
        // heading and thumbnails.
        if (element instanceof GalleryPageElement) {
            layout.addView(createThumbnails((GalleryPageElement) element));
        } else if (element.hasContent()) {
            TextView text = new TextView(context);
            text.setText(element.textContent);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            layout.addView(text);
        }

        return layout;
    }

    private View createThumbnails(GalleryPageElement element) {
        Context context = container.getContext();
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(row);

        // With no image list the heading still shows, followed by an empty scroll row.
        if (element.pageElementImages == null)
            return scrollView;

        int size = dp(96);
        for (int i = 0; i < element.pageElementImages.size(); i++) {
            // The lambda needs an effectively final copy, because i keeps changing.
            final int index = i;
            ImageView thumbnail = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // Margins are 8dp on the top and right, so the last thumbnail also keeps a right-hand
            // gap.
            params.setMargins(0, dp(8), dp(8), 0);
            thumbnail.setLayoutParams(params);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Marks the thumbnail's place until its image arrives.
            thumbnail.setBackgroundColor(0x1F000000);
            // The galleryListener field is read at click time, so a listener set after build()
            // still receives taps.
            thumbnail.setOnClickListener(v -> {
                if (galleryListener != null)
                    galleryListener.openGallery(element, index);
            });
            Glide.with(context)
                    .load(element.pageElementImages.get(i).thumbnailImageUrl)
                    .centerCrop()
                    .into(thumbnail);
            row.addView(thumbnail);
        }
        return scrollView;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel. For example, 96dp at a density of 2.625 is 252px.
        return Math.round(value * container.getResources().getDisplayMetrics().density);
    }
}
