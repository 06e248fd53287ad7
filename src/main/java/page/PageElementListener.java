package page;

import eu.oblalix.budafokteteny.bornegyed.api.entities.page.GalleryPageElement;

/**
 * Told when a gallery image of a page is tapped, with its index in the gallery.
 */
public interface PageElementListener {
    void openGallery(GalleryPageElement element, int selectedIndex);
}
