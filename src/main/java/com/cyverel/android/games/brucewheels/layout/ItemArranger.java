/*
 * Places a list of entities inside a fixed width-by-height area by setting each entity's position.
 * Callers set scale, offset, spacing, column count and alignment, supply the items, and then call
 * arrange. arrange first measures every item at the current scale into the parallel widths and
 * heights lists, then positions the items according to the alignment. scaleToFit can run before
 * arrange: it shrinks text items so their combined text fits the width, and stores the resulting
 * scale for arrange to use.
 */
package com.cyverel.android.games.brucewheels.layout;

import com.cyverel.android.games.brucewheels.actors.TextLayout;
import com.cyverel.android.games.brucewheels.actors.Tweener;
import com.cyverel.android.games.framework.entity.Bounds;
import com.cyverel.android.games.framework.entity.Entity;
import com.cyverel.android.games.framework.entity.Renderable;
import com.cyverel.android.games.framework.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public final class ItemArranger {

    /**
     * Stays 0 until setColumnsToFive is called; COLUMNS layout divides the width by this value, so
     * it must be above zero before arranging in that mode.
     */
    private int columns;
    private Alignment alignment;
    private float scale;
    /**
     * Rebuilt by arrange with one entry per item, in item order, so index i matches items.get(i).
     */
    private List<Float> widths;
    private List<Float> heights;
    private Vector2 offset;
    private List<Entity> items;
    private float spacingX;
    private float spacingY;
    private float width;
    private float height;

    /**
     * Defaults are spacing 0.3 on both axes, scale 1, zero offset, CENTER_HORIZONTAL alignment and
     * an empty item list.
     */
    public ItemArranger(float width, float height) {
        this.spacingX = 0.3F;
        this.spacingY = 0.3F;
        this.scale = 1.0F;
        this.widths = new ArrayList();
        this.heights = new ArrayList();
        this.offset = new Vector2(0.0F, 0.0F);
        this.alignment = Alignment.CENTER_HORIZONTAL;
        this.items = new ArrayList();
        this.width = width;
        this.height = height;
    }

    /**
     * Restores the default scale of 1 and a zero offset.
     */
    public final void reset() {
        this.scale = 1.0F;
        this.offset.set(0.0F, 0.0F);
    }

    public final void setOffset(float x, float y) {
        this.offset.set(x, y);
    }

    public final void useSmallScale() {
        this.scale = 0.75F;
    }

    /**
     * The entity must carry a Tweener, because its minimum value becomes the arranging scale.
     */
    public final void scaleFromItem(Entity entity) {
        this.scale = ((Tweener) entity.getComponent(Tweener.typeId)).getMinValue();
    }

    public final void setSpacingX(float spacing) {
        this.spacingX = spacing;
    }

    public final void setSpacingY(float spacing) {
        this.spacingY = spacing;
    }

    public final float getHeight() {
        return this.height;
    }

    public final void setColumnsToFive() {
        this.columns = 5;
    }

    /**
     * The list is stored by reference, so later addItem calls also append to the caller's list.
     */
    public final void setItems(List<Entity> items){
        this.items = items;
    }

    public final void addItem(Entity item){
        this.items.add(item);
    }

    public final void setAlignment(Alignment alignment){
        this.alignment = alignment;
    }

    /**
     * Every item must have both a TextLayout and a Tweener. Returns 1 for an empty list, because
     * the fitting loop never runs.
     */
    public final float scaleToFit(float fragmentPadding) {
        this.widths.clear();
        int size = this.items.size();
        String allTextItems = "";

        for (int i = 0; i < size; i++) {
            TextLayout textLayout = (TextLayout) this.items.get(i).getComponent(TextLayout.typeId);
            // All items' text is joined into a single buffer, so each Tweener fits the whole
            // combined string, not only its own text.
            allTextItems = allTextItems + new String(textLayout.getBuffer());
        }

        char[] text = allTextItems.toCharArray();
        // Example: width 8, three items, spacingX 0.3 and padding 0.4 give an available width of 8
        // - 0.6 - 0.4 = 7.
        float totalSpacing = this.spacingX * (size - 1);
        float scale = 1.0F;
        for (int i = 0; i < size; i++) {
            Tweener tweener = (Tweener) this.items.get(i).getComponent(Tweener.typeId);
            tweener.fitToText(text, this.width - totalSpacing - fragmentPadding);
            // Each pass overwrites scale, so the value kept is the last item's minimum.
            scale = tweener.getMinValue();
        }
        this.scale = scale;
        return scale;
    }

    public final void arrange() {
        this.widths.clear();
        this.heights.clear();
        int size = this.items.size();
        float totalWidth = 0.0F;

        int i;
        float width;
        float halfHeight;
        Entity item;
        float textHeight;
        // Measures each item at the current scale using one of three sources: text layout, plain
        // renderable size, or skeleton bounds.
        for(i = 0; i < size; ++i) {
            item = (Entity)this.items.get(i);
            TextLayout textLayout = (TextLayout) item.getComponent(TextLayout.typeId);
            if (textLayout != null) {
                width = textLayout.measureWidth(this.scale);
                this.widths.add(width);
                totalWidth += width;
                textHeight = textLayout.measureHeight(this.scale);
                this.heights.add(textHeight);
            } else if (item.getRenderable().getSkeleton() == null) {
                Renderable renderable = item.getRenderable();
                width = renderable.getScaledWidth() * this.scale;
                this.widths.add(width);
                totalWidth += width;
                textHeight = renderable.getScaledHeight() * this.scale;
                this.heights.add(textHeight);
            } else if (item.getRenderable().getSkeleton() != null) {
                Bounds bounds = item.getBounds();
                if (bounds.getRectangle() != null) {
                    width = bounds.getRectangle().width * this.scale;
                    this.widths.add(width);
                    totalWidth += width;
                    textHeight = bounds.getRectangle().height * this.scale;
                    this.heights.add(textHeight);
                } else {
                    width = bounds.getRadius() * this.scale;
                    this.widths.add(width);
                    totalWidth += width;
                    textHeight = bounds.getRadius() * this.scale;
                    this.heights.add(textHeight);
                }
            }
        }

        // Adds the gaps between items. Example: widths 1, 2 and 1 with spacing 0.3 give a total of
        // 4.6.
        totalWidth = this.spacingX * (size - 1) + totalWidth;
        float spacingY = this.spacingY;
        float tempHeight = 0.0F;
        float maxHeightInRange;
        switch(this.alignment) {
            case RIGHT_VERTICAL:
                // In both vertical modes halfHeight holds the running top edge, starting at the
                // area's top. Example: height 5, item heights 1 and 2, spacing 0.3: the first
                // center is at y 4.5, the top drops to 3.7, and the second center is at 2.7.
                halfHeight = this.height;

                for(i = 0; i < size; ++i) {
                    item = (Entity)this.items.get(i);
                    width = (Float)this.widths.get(i);
                    textHeight = (Float)this.heights.get(i);
                    // The right edge of each item sits flush with the area's width.
                    item.setPosition(this.width - width / 2.0F + this.offset.x, halfHeight - textHeight / 2.0F + this.offset.y);
                    halfHeight -= textHeight + spacingY;
                }
                break;
            case LEFT_VERTICAL:
                halfHeight = this.height;

                for(i = 0; i < size; ++i) {
                    item = (Entity)this.items.get(i);
                    width = (Float)this.widths.get(i);
                    textHeight = (Float)this.heights.get(i);
                    // The left edge of each item sits flush with x = 0.
                    item.setPosition(width / 2.0F + this.offset.x, halfHeight - textHeight / 2.0F + this.offset.y);
                    halfHeight -= textHeight + spacingY;
                }
                break;
            case COLUMNS:
                // The first row's center sits half the tallest height among the first `columns`
                // items below the top.
                halfHeight = this.height - this.maxHeightInRange(0, this.columns - 1) / 2.0F;
                int column = 0;

                for(i = 0; i < size; ++i) {
                    if (column > this.columns - 1) {
                        // start a new row below the previous one
                        maxHeightInRange = this.maxHeightInRange(i - this.columns, i - 1);
                        tempHeight = this.maxHeightInRange(i, this.columns + i - 1);
                        // Moves down by the spacing plus half of each adjacent row's tallest item,
                        // so rows of different heights never overlap.
                        halfHeight = halfHeight - spacingY - maxHeightInRange / 2.0F - tempHeight / 2.0F;
                        column = 0;
                    }

                    // This variable is reused here as the cell width. Example: width 10 with 5
                    // columns gives cells of 2, so column 3 is centered at x 7.
                    maxHeightInRange = this.width / (float)this.columns;
                    item = (Entity)this.items.get(i);
                    width = (Float)this.widths.get(i);
                    item.setPosition(this.offset.x + (maxHeightInRange * (float)column + maxHeightInRange / 2.0F), this.offset.y + halfHeight);
                    ++column;
                }
                break;
            case CENTER_VERTICAL:
                // No positions are set in this mode; items keep their current positions.
                break;
            case CENTER_HORIZONTAL:
                // Starts at half the leftover space. Example: width 10 and total width 4.6 start
                // at 2.7, so a first item of width 1 is centered at 3.2 and the next one starts at
                // 4.0.
                halfHeight = (this.width - totalWidth) / 2.0F;

                for(i = 0; i < size; ++i) {
                    item = (Entity)this.items.get(i);
                    width = (Float)this.widths.get(i);
                    item.setPosition(width / 2.0F + halfHeight + this.offset.x, this.height / 2.0F + this.offset.y);
                    halfHeight = halfHeight + (width + this.spacingX);
                }
                break;
            case HORIZONTAL:
                // Same stepping as the centered case, but it starts at x 0 and ignores the total
                // width.
                halfHeight = 0.0F;

                for(i = 0; i < size; ++i) {
                    item = (Entity)this.items.get(i);
                    width = (Float)this.widths.get(i);
                    item.setPosition(width / 2.0F + halfHeight + this.offset.x, this.height / 2.0F + this.offset.y);
                    halfHeight = halfHeight + (width + this.spacingX);
                }
        }

    }

    /**
     * The range is inclusive and clipped to the heights list. It returns 0 when the range is empty
     * or starts past the end.
     */
    private float maxHeightInRange(int start , int end) {
        float maxHeight = 0.0F;
        int size = this.heights.size();

        for(int i = start; i <= end && i < size; ++i) {
            float h = (Float)this.heights.get(i);
            if (maxHeight < h) {
                maxHeight = h;
            }
        }

        return maxHeight;
    }

}
