/*
 * Loads one animation resource and shares its images through a static, reference-counted cache.
 * The stream supplies image names first, then sprite parts, frames and action tables, in that
 * order. Each record is given its index and this object, so later records can look up earlier
 * ones. A path containing "link" also supplies one byte per image, which switches loading to the
 * scaled variant. Animation objects can be registered in a small per-object pool.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class AnimationData {
    private int maxFrameCount = 128;
    private int poolSize = 16;
    private Animation[] pool = new Animation[this.poolSize];
    private int poolCount = 0;
    public SpritePart[] parts;
    public AnimationFrame[] frames;
    public WeightedTable[] actions;
    public Image[] images;
    private String[] imageNames;
    /**
     * Parallel static Vectors shared by every instance: entry i of imageCache, refCounts and
     * cacheKeys describes the same image, so every add and remove touches all three at the same
     * index.
     */
    private static Vector imageCache = new Vector();
    private static Vector refCounts = new Vector();
    private static Vector cacheKeys = new Vector();
    private byte[] linkData = null;
    private boolean linked;
    public String path;

    public AnimationData(String path, boolean useFullPath) {
        this.path = path;
        // For a path containing "link", the resource at that path holds only a count byte and that
        // many per-image bytes. The animation itself is then read from the same path with the
        // marker cut out.
        if (path.indexOf("link") != -1) {
            this.linked = true;
            DataInputStream input = GameUtils.openResource(path);
            try {
                this.linkData = new byte[input.readByte()];
                for (int i = 0; i < this.linkData.length; i++) {
                    this.linkData[i] = input.readByte();
                }
                input.close();
            } catch (IOException e) {}
            // Strip the 6-character "link.." marker from the resource path
            String normalized = path.substring(0, path.indexOf("link"));
            path = normalized + path.substring(path.indexOf("link") + 6);
        }
        load(GameUtils.openResource(path), useFullPath);
        // Clamps the bound to the part count: 40 parts gives 40, while 200 parts leaves 128.
        this.maxFrameCount = this.parts.length < this.maxFrameCount ? this.parts.length : this.maxFrameCount;
    }

    /**
     * Looks up the shared cache by scale and image name. A hit bumps that entry's count and returns
     * the cached image as it is. A miss loads the image scaled by the given byte and adds it with a
     * count of 1.
     */
    private static Image acquireLinkedImage(String name, byte scale) {
        String linkKey = scale + "." + name;
        for (int i = 0; i < cacheKeys.size(); i++) {
            String key = cacheKeys.elementAt(i).toString();
            if (key.equals(linkKey)) {
                Integer count = (Integer) refCounts.elementAt(i);
                refCounts.setElementAt(new Integer(count.intValue() + 1), i);
                return (Image) imageCache.elementAt(i);
            }
        }
        Image img = GameUtils.loadImageScaled("/" + name, scale);
        imageCache.addElement(img);
        cacheKeys.addElement(linkKey);
        refCounts.addElement(new Integer(1));
        return img;
    }

    /**
     * Same cache lookup as the linked variant, but a miss loads the image without scaling.
     */
    private static Image acquireImage(String name) {
        for (int i = 0; i < cacheKeys.size(); i++) {
            String key = cacheKeys.elementAt(i).toString();
            if (key.equals(name)) {
                Integer count = (Integer) refCounts.elementAt(i);
                refCounts.setElementAt(new Integer(count.intValue() + 1), i);
                return (Image) imageCache.elementAt(i);
            }
        }
        Image img = GameUtils.loadImage("/" + name);
        imageCache.addElement(img);
        cacheKeys.addElement(name);
        refCounts.addElement(new Integer(1));
        return img;
    }

    /**
     * Once the pool is full, a slot cleared by removeFromPool is reused first. Below that size the
     * animation goes into the slot at poolCount.
     */
    public final void addToPool(Animation animation) {
        if (this.poolCount == this.poolSize) {
            for (int i = 0; i < this.pool.length; i++) {
                if (this.pool[i] == null) {
                    this.pool[i] = animation;
                    return;
                }
            }
            this.poolSize <<= 1;
            Animation[] newPool = new Animation[this.poolSize];
            System.arraycopy(this.pool, 0, newPool, 0, this.pool.length);
            this.pool = newPool;
            this.pool[this.poolSize >> 1] = animation;
            this.poolCount++;
        } else {
            this.pool[this.poolCount++] = animation;
        }
    }

    /**
     * Clears only the first slot equal to the animation, leaving a null hole. An animation not in
     * the pool is ignored.
     */
    public final void removeFromPool(Animation animation) {
        for (int i = 0; i < this.pool.length; i++) {
            if (this.pool[i] != null && this.pool[i].equals(animation)) {
                this.pool[i] = null;
                return;
            }
        }
    }

    /**
     * Reads an image count byte and UTF names, then a short count each for parts, frames and
     * actions. Images must be filled before parts, because image parts fetch this.images by index
     * while loading. With fullPath each name gets ".png" appended and the link bytes go unused.
     * Otherwise, on a linked resource, name i is paired with linkData[i].
     */
    private void load(DataInputStream in, boolean fullPath) {
        try {
            int imageCount = in.readByte();
            this.images = new Image[imageCount];
            this.imageNames = new String[imageCount];
            for (int i = 0; i < imageCount; i++) {
                this.imageNames[i] = in.readUTF();
                if (fullPath) {
                    this.imageNames[i] = new StringBuffer().append(this.imageNames[i]).append(".png").toString();
                }
                if (!fullPath && this.linked) {
                    this.images[i] = acquireLinkedImage(this.imageNames[i], this.linkData[i]);
                } else {
                    this.images[i] = acquireImage(this.imageNames[i]);
                }
            }
            short partCount = in.readShort();
            this.parts = new SpritePart[partCount];
            for (int i = 0; i < partCount; i++) {
                this.parts[i] = new SpritePart();
                this.parts[i].load(i, in, this);
            }
            short frameCount = in.readShort();
            this.frames = new AnimationFrame[frameCount];
            for (int i = 0; i < frameCount; i++) {
                this.frames[i] = new AnimationFrame();
                this.frames[i].load(i, in, this);
            }
            short actionCount = in.readShort();
            this.actions = new WeightedTable[actionCount];
            for (int i = 0; i < actionCount; i++) {
                this.actions[i] = new WeightedTable();
                this.actions[i].readEntries(i, in, this);
            }
            in.close();
            return;
        } catch (Exception e) {
            new StringBuffer().append("path=null ").append(this.path).toString();
        }
    }

    /**
     * Drops one cache reference per image, under the key it was acquired with, and an entry whose
     * count is 1 leaves all three Vectors. Example: two instances sharing one image raise its count
     * to 2. The first release lowers it to 1 and the second removes the entry.
     */
    public final void release() {
        for (int i = 0; i < this.imageNames.length; i++) {
            for (int j = 0; j < cacheKeys.size(); j++) {
                if (cacheKeys.elementAt(j).equals(this.linked ? this.linkData[i] + "." + this.imageNames[i] : this.imageNames[i])) {
                    Integer count = (Integer) refCounts.elementAt(j);
                    if (count.intValue() > 1) {
                        refCounts.setElementAt(new Integer(count.intValue() - 1), j);
                    } else {
                        refCounts.removeElementAt(j);
                        imageCache.removeElementAt(j);
                        cacheKeys.removeElementAt(j);
                    }
                }
            }
            this.images[i] = null;
        }
        this.images = null;
    }

    /**
     * Reports frame and action counts, or "null" for a table that has not been loaded.
     */
    public final String toString() {
        String frameCount = this.frames == null ? "null" : new StringBuffer().append("").append(this.frames.length).toString();
        String actionCount = this.actions == null ? "null" : new StringBuffer().append("").append(this.actions.length).toString();
        return new StringBuffer().append("frames=").append(frameCount).append(" action=").append(actionCount).toString();
    }
}
