/*
 * Holds display and ad settings as plain fields, plus four lookup maps and an int mode whose low
 * three bits applyMode unpacks into boolean flags. The maps start as empty immutable maps, so
 * lookups made before any setter return null. The setters for labels, properties and itemsById
 * store read-only views, while handlersByName keeps the caller's map as given. Both find methods
 * turn any lookup failure into null.
 */
package com.pelderix.ads;

import java.util.Collections;
import java.util.Map;

public class Settings2 {
    private int mode;
    private Map<ConfigKeys, String> labels = Collections.<ConfigKeys, String>emptyMap();
    private int pageCount;
    private int limit;
    private int rowHeight;
    private int columnWidth;
    private int depth;
    private boolean compact;
    private boolean sorted;
    private boolean dirty;
    private int priority;
    private boolean enabled;
    private int offset;
    private int timeout;
    private boolean visible;
    private int count;
    private Map<String, String> properties = Collections.<String, String>emptyMap();
    private Map<Integer, AdConfig> itemsById = Collections.<Integer, AdConfig>emptyMap();
    private Map<String, AdEntry> handlersByName = Collections.<String, AdEntry>emptyMap();
    private int sampleRate;

    /**
     * Tests one bit of mode; bit 1 builds mask 2, so mode 6 (binary 110) gives true.
     */
    private boolean isFlagSet(int bit) {
        return ((1 << bit) & mode) != 0;
    }

    /**
     * Parses the query as a decimal integer key, so "12" looks up key 12; "abc" or null throws
     * NumberFormatException, which is caught, so a bad query and an absent id both return null.
     */
    public AdConfig findItemById(String query) {
        try {
            return itemsById.get(Integer.parseInt(query));
        } catch (Exception e) {
            return null;
        }
    }

    public void setLabels(Map<ConfigKeys, String> labels) {
        // The view blocks writes through this object, but later edits to the passed map still show
        // through; a null map throws here.
        this.labels = Collections.unmodifiableMap(labels);
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Any exception thrown by the map's get is swallowed, so it reads the same as a missing name.
     */
    public AdEntry findHandlerByName(String name) {
        try {
            return handlersByName.get(name);
        } catch (Exception e) {
            return null;
        }
    }

    public void setHandlersByName(Map<String, AdEntry> handlersByName) {
        // Stored without wrapping, so callers share this exact map and lookups see any later
        // change to it.
        this.handlersByName = handlersByName;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getCount() {
        return count;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public int getDepth() {
        return depth;
    }

    public void setItemsById(Map<Integer, AdConfig> itemsById) {
        // Same kind of read-only view as labels, so findItemById sees later edits to the source
        // map.
        this.itemsById = Collections.unmodifiableMap(itemsById);
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = Collections.unmodifiableMap(properties);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public int getLimit() {
        return limit;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public Map<Integer, AdConfig> getItemsById() {
        return itemsById;
    }

    public int getPriority() {
        return priority;
    }

    /** Stores the mode and unpacks its low bits into the flag fields. */
    public void applyMode(int mode) {
        // The flags are recomputed only here, so they match mode only when it is set through this
        // method; mode 5 (binary 101) sets compact and dirty and clears sorted.
        this.mode = mode;
        this.compact = isFlagSet(0);
        this.sorted = isFlagSet(1);
        this.dirty = isFlagSet(2);
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public String getLabel(ConfigKeys key) {
        // Returns null for a key that has no label.
        return labels.get(key);
    }
}
