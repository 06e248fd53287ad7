package eu.oblalix.budafokteteny.bornegyed.ui.content;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.page.PageElementImage;

import java.util.ArrayList;

import app.map.BaseMapActivity;

import me.relex.circleindicator.CircleIndicator;

/**
 * Full-screen pager over the images of a page's gallery element, one image per page with a dot
 * indicator below. Started with the extras "images" (ArrayList of PageElementImage) and
 * "selected_index" (the page it opens at, the tapped thumbnail). The pager keeps its page across
 * recreation itself.
 */
public class GalleryActivity extends BaseMapActivity {

    private ArrayList<PageElementImage> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        images = getIntent().getParcelableArrayListExtra("images");
        if (images == null)
            images = new ArrayList<>();

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter());
        if (savedInstanceState == null)
            pager.setCurrentItem(getIntent().getIntExtra("selected_index", 0), false);

        CircleIndicator indicator = findViewById(R.id.indicator);
        indicator.setViewPager(pager);
    }

    /**
     * One ImageView per image, showing the mobile-size image (or the thumbnail when there is
     * none) fitted to the screen.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            PageElementImage image = images.get(position);
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (image.hasTitle())
                imageView.setContentDescription(image.title);
            Glide.with(imageView.getContext())
                    .load(image.mobileImageUrl != null ? image.mobileImageUrl : image.thumbnailImageUrl)
                    .fitCenter()
                    .into(imageView);
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
