/*
 * Caches images by name, loading "/" + name through GameUtils.loadImageScaled on the first
 * request. The scale only matters then: a later call with another scale gets the cached image.
 * clear drops every entry.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public abstract class ImageCache {
    private Hashtable images = new Hashtable();

    public final Image get(String name, int scale) {
        if (this.images.containsKey(name)) {
            return (Image) this.images.get(name);
        } else {
            Image image = GameUtils.loadImageScaled(new StringBuffer().append("/").append(name).toString(), scale);
            if (!this.images.containsKey(name)) {
                this.images.put(name, image);
            }

            return image;
        }
    }

    public void clear() {
        this.images.clear();
    }
}
