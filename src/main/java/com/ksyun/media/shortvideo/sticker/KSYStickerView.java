/*
 * Hosts text and bitmap stickers on screen and lets the user select, drag, resize through a
 * handle, pinch-scale and delete them by touch. addSticker lays out a new item and makes it the
 * current sticker; the current sticker is the target of every text, color and touch edit, and
 * selectedId mirrors its key, with 0 meaning nothing is selected. Playback sets visibility through
 * updateStickerDraw, and only visible stickers respond to a touch down. configSticker turns
 * sticker time ranges into a timeline of slots, and saveStickers renders stickers into a bitmap
 * snapshot. Selection and deletion are reported through the OnStickerStateChanged listener.
 */
package com.ksyun.media.shortvideo.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class KSYStickerView extends View {

    /**
     * Touch modes: DRAG moves the whole sticker, MOVE follows the rotate handle and calls
     * resizeByDrag, DELETE marks a tap on a delete rect, and SCALE is a two-finger pinch entered
     * only from DRAG.
     */
    private static final int MODE_IDLE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_MOVE = 2;
    private static final int MODE_DELETE = 3;
    private static final int MODE_SCALE = 4;
    private static String LOG_TAG = KSYStickerView.class.getSimpleName();
    /**
     * Last touch point; each ACTION_MOVE measures its delta from here and then overwrites it.
     */
    private float touchX = 0;
    private float touchY = 0;
    /**
     * Finger distance at the last applied pinch step; the next scale factor is the new distance
     * divided by this.
     */
    private float lastSpacing = 0f;
    private int touchMode = MODE_IDLE;
    private int pointerCount = 0;
    /**
     * Checked on ACTION_UP before the selection is reported, and set back to true when each
     * gesture ends.
     */
    private boolean selectionPending = true;
    private OnStickerStateChanged stateListener;
    /**
     * Last id handed out; ids are pre-incremented, so the first is 1, and the counter returns to 0
     * when the map becomes empty.
     */
    private int idCounter;
    private int selectedId = 0;
    /**
     * Insertion order fixes both draw order and hit-test order, so a later sticker is drawn on top
     * and also wins a touch on an overlap.
     */
    private LinkedHashMap<Integer, StickerItem> stickers =
            new LinkedHashMap<Integer, StickerItem>();
    /**
     * Timeline built by configSticker: each start or end time maps to the stickers active at that
     * moment.
     */
    private TreeMap<Long, List<StickerSlot>> stickerEvents =
            new TreeMap<Long, List<StickerSlot>>();
    private StickerItem currentSticker;
    /**
     * These flags are set on add and recomputed or cleared on removal; hasBitmapSticker and
     * hasTextSticker report them.
     */
    private boolean hasTextSticker = false;
    private boolean hasBitmapSticker = false;
    /**
     * Kept even when no text sticker is current, so getCurrentTextColor returns the last requested
     * color.
     */
    private int currentTextColor = Color.WHITE;


    public KSYStickerView(Context context) {
        super(context);
    }

    public KSYStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KSYStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Holds the view's monitor, like the removal and updateStickerDraw methods, so these calls
     * cannot interleave. The new sticker takes the border from the previous current sticker and
     * becomes the selection.
     */
    public synchronized int addSticker(KSYStickerInfo stickerInfo,
                                       StickerHelpBoxInfo helpBoxInfo) {
        StickerItem stickerItem = new StickerItem(helpBoxInfo);
        stickerItem.layoutSticker(stickerInfo, this);
        if (stickerInfo.isText) {
            hasTextSticker = true;
        } else {
            hasBitmapSticker = true;
        }
        if (currentSticker != null) {
            currentSticker.setShowBorder(false);
        }
        currentSticker = stickerItem;
        currentSticker.setShowBorder(true);
        // Pre-increment keeps every id positive; ACTION_DOWN relies on this when it tests
        // deleteStickerId > 0.
        stickers.put(++idCounter, stickerItem);
        selectedId = idCounter;
        this.invalidate();
        return this.idCounter;
    }

    public void setOnStickerSelected(OnStickerStateChanged listener) {
        this.stateListener = listener;
    }

    /**
     * Returns false and only logs when there is no current sticker or it holds a bitmap.
     */
    public boolean setCurrentText(String text) {
        boolean ret = false;
        if (currentSticker != null && currentSticker.isText()) {
            currentSticker.setText(text);
            this.invalidate();
            ret = true;
        } else {
            Log.w(LOG_TAG, "the currentItem is null or is not text sticker");
        }
        return ret;
    }

    public void setCurrentTextColor(int color){
        // The color is stored before the check, so a later text sticker can be given it even when
        // this call changes no sticker.
        currentTextColor = color;
        if(currentSticker != null && currentSticker.isText()) {
            currentSticker.setTextColor(color);
            this.invalidate();
        } else {
            Log.w(LOG_TAG, "the currentItem is null or is not text sticker");
        }
    }

    public int getCurrentTextColor(){
        return currentTextColor;
    }

    /**
     * Does not check isText; returns 0 only when nothing is selected.
     */
    public float getCurrentTextSize(){
        if(currentSticker != null ){
            return currentSticker.getTextSize();
        }
        return 0;
    }

    public String getCurrentText(){
        if(currentSticker != null){
            return currentSticker.getText();
        }
        return "";
    }

    public void setDrawHelpTool(boolean draw) {
        if (currentSticker != null)
            currentSticker.setShowBorder(draw);
        this.invalidate();
    }

    /**
     * Changes timing only and does not redraw; visibility follows on the next updateStickerDraw
     * call.
     */
    public void updateStickerInfo(int stickerId, long startTime, long duration) {
        if (stickers.containsKey(stickerId)) {
            StickerItem stickerItem = stickers.get(stickerId);
            stickerItem.setTiming(startTime, duration);
        } else {
            Log.w(LOG_TAG, "do not have this sticker:" + stickerId);
        }
    }

    /**
     * Applies to the current sticker, not to one chosen by id; without a selection the call does
     * nothing.
     */
    public void updateStickerInfo(KSYStickerInfo sticker) {
        if(currentSticker != null) {
            currentSticker.setSticker(sticker, this);
            this.invalidate();
        }
    }

    public boolean isTextSticker(int stickerId) {
        if (stickers.containsKey(stickerId))
            return stickers.get(stickerId).isText();
        else
            return false;
    }

    public boolean hasBitmapSticker(){
        return hasBitmapSticker;
    }

    public boolean hasTextSticker(){
        return hasTextSticker;
    }

    /**
     * Clears all stickers without notifying the listener, unlike the other removal methods.
     */
    public void removeStickers() {
        clearStickers();
        hasBitmapSticker = false;
        hasTextSticker = false;
    }

    /**
     * Removal goes through the iterator so the map can shrink during the walk without a
     * ConcurrentModificationException. The listener gets all removed ids with a null text, even
     * when none were removed.
     */
    public synchronized void removeTextStickers() {
        Iterator<Map.Entry<Integer, StickerItem>> stickerIter = stickers.entrySet().iterator();
        List<Integer> deletedStickerId = new ArrayList<Integer>();
        while (stickerIter.hasNext()) {
            Map.Entry<Integer, StickerItem> entry = stickerIter.next();
            StickerItem sticker = entry.getValue();
            if (sticker.isText()) {
                // If the selected sticker is removed, the selection is dropped so no later edit or
                // touch refers to it.
                if(entry.getKey() == selectedId) {
                    selectedId = 0;
                    currentSticker = null;
                }
                deletedStickerId.add(entry.getKey());
                stickerIter.remove();
            }
        }
        this.invalidate();
        if (stateListener != null) {
            stateListener.deleted(deletedStickerId, null);
        }
        hasTextSticker = false;
    }

    public synchronized void removeBitmapStickers() {
        Iterator<Map.Entry<Integer, StickerItem>> stickerIter = stickers.entrySet().iterator();
        List<Integer> deletedStickerId = new ArrayList<Integer>();
        while (stickerIter.hasNext()) {
            Map.Entry<Integer, StickerItem> entry = stickerIter.next();
            StickerItem sticker = entry.getValue();
            if (!sticker.isText()) {
                if(entry.getKey() == selectedId) {
                    selectedId = 0;
                    currentSticker = null;
                }
                deletedStickerId.add(entry.getKey());
                stickerIter.remove();
            }
        }
        this.invalidate();
        if (stateListener != null) {
            stateListener.deleted(deletedStickerId, "");
        }
        hasBitmapSticker = false;
    }

    /**
     * The listener's text is the removed sticker's text only when it was selected, otherwise null.
     * After removal the type flags are rebuilt by scanning the stickers left; if none are left the
     * id counter resets, so the next sticker gets id 1 again.
     */
    public synchronized void removeSticker(int stickerId) {
        if (stickers.containsKey(stickerId)) {
            String deleteText = null;
            StickerItem item = stickers.get(stickerId);
            if(selectedId == stickerId) {
                selectedId = 0;
                currentSticker = null;
                deleteText = item.getText();
            }
            stickers.remove(stickerId);
            if (stateListener != null) {
                List<Integer> deletedStickerId = new ArrayList<Integer>(1);
                deletedStickerId.add(stickerId);
                stateListener.deleted(deletedStickerId, deleteText);
            }
            // Resets the mode, since this can run in the middle of a touch-down.
            touchMode = MODE_IDLE;
            this.invalidate();
            if (stickers.size() <= 0) {
                idCounter = 0;
                stickers.clear();
                hasTextSticker = false;
                hasBitmapSticker = false;
            } else {
                hasTextSticker = false;
                hasBitmapSticker = false;
                for(StickerItem sticker : stickers.values()){
                    if(sticker.isText()) {
                        hasTextSticker = true;
                    } else {
                        hasBitmapSticker = true;
                    }
                }
            }
        }
    }

    /**
     * Called with a playback time; returns true only if some sticker changed visibility, so the
     * caller can skip a redraw otherwise.
     */
    public synchronized boolean updateStickerDraw(long presentationTimeUs) {
        boolean isChanged = false;
        for (StickerItem sticker : stickers.values()) {
            // The window is half-open: with a start of 1000 and an end of 3000, time 2999 shows
            // the sticker and 3000 hides it.
            boolean visiable = (presentationTimeUs >= sticker.getStartTime() && presentationTimeUs < sticker.getEndTime());
            if (sticker.getVisible() != visiable) {
                sticker.setVisible(visiable);
                isChanged = true;
            }
        }
        return isChanged;
    }

    private void clearStickers() {
        idCounter = 0;
        stickers.clear();
        currentSticker = null;
        selectedId = 0;
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws in insertion order, so later stickers cover earlier ones.
        for(int key : stickers.keySet()) {
            stickers.get(key).draw(canvas);
        }
    }

    /**
     * Only requests a redraw; drawing happens later in onDraw.
     */
    public void draw() {
        this.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Touch down picks a sticker and a mode, move applies drag, handle resize or pinch scale to
     * the current sticker, and up reports the selection. The return value tells Android whether
     * the gesture is consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean check = super.onTouchEvent(event);
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        int deleteStickerId = -1;
        switch(action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The loop does not stop at the first hit, so when rects overlap, the last
                // matching visible sticker in insertion order sets the final mode. For each
                // sticker, the delete rect is tested before the rotate rect, then the body.
                for (int key : stickers.keySet()) {
                    StickerItem stickerInfo = stickers.get(key);
                    if (!stickerInfo.getVisible()) {
                        continue;
                    }
                    if(stickerInfo.getDeleteRect().contains(x, y)){
                        deleteStickerId = key;
                        touchMode = MODE_DELETE;
                    } else if(stickerInfo.getRotateRect().contains(x, y)){
                        if(currentSticker != null)
                            currentSticker.setShowBorder(false);
                        currentSticker = stickerInfo;
                        currentSticker.setShowBorder(true);
                        selectedId = key;
                        touchMode = MODE_MOVE;
                        // The handle's center, not the finger, is the origin, so the first move's
                        // delta includes the finger's offset from that center.
                        touchX = currentSticker.getRotateRect().centerX();
                        touchY = currentSticker.getRotateRect().centerY();
                        check = true;
                    }else if(stickerInfo.getBounds().contains(x, y)) {
                        if(currentSticker != null)
                            currentSticker.setShowBorder(false);
                        currentSticker = stickerInfo;
                        currentSticker.setShowBorder(true);
                        selectedId = key;
                        touchMode = MODE_DRAG;
                        touchX = x;
                        touchY = y;
                        check = true;
                    }

                }

                // Nothing was hit and the base view did not consume the event, so a tap on empty
                // space clears the selection.
                if(!check && currentSticker != null
                        && touchMode == MODE_IDLE) {
                    currentSticker.setShowBorder(false);
                    currentSticker = null;
                    selectedId = 0;
                    this.invalidate();
                }
                // Deleting after the loop keeps the map unchanged while its key set is being
                // iterated.
                if (deleteStickerId > 0 && touchMode == MODE_DELETE) {
                    removeSticker(deleteStickerId);
                    check = true;
                }
                if(currentSticker != null && touchMode == MODE_DRAG) {
                    // Starts the finger count that ACTION_POINTER_DOWN uses to enter pinch
                    // scaling.
                    pointerCount = 1;
                    this.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if(selectionPending
                        &&currentSticker != null
                        && stateListener != null) {
                    // Reports the sticker chosen on touch down with its current text.
                    stateListener.selected(selectedId, currentSticker.getText());
                }
                pointerCount = 0;
                selectionPending = true;
                touchMode = MODE_IDLE;
                // Returns false on up and cancel after the reset.
                check = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE_DRAG) {
                    float tempX = x;
                    float tempY = y;
                    // Incremental delta: from (100,100) to (110,95) moves the sticker by (10,-5),
                    // and the next move is measured from (110,95).
                    float deltaX = tempX - touchX;
                    float deltaY = tempY - touchY;
                    if (currentSticker != null){
                        currentSticker.translate(deltaX, deltaY);
                        this.invalidate();
                    }
                    touchX = tempX;
                    touchY = tempY;
                    check = true;
                } else if (touchMode == MODE_MOVE) {
                    float tempX = x;
                    float tempY = y;
                    float deltaX = tempX - touchX;
                    float deltaY = tempY - touchY;
                    if (currentSticker != null){
                        currentSticker.resizeByDrag(deltaX, deltaY);
                        this.invalidate();
                    }
                    touchX = tempX;
                    touchY = tempY;
                    check = true;
                } else if (pointerCount >= 2 && touchMode == MODE_SCALE) {
                    float spacing = computeSpacing(event);
                    // A dead band of one pixel ignores jitter; moving from a spacing of 100 to 200
                    // calls scale(2.0) and stores 200 as the new base.
                    boolean doScale = spacing > lastSpacing + 1f
                            || spacing < lastSpacing - 1f;
                    if(doScale && currentSticker != null) {
                        currentSticker.scale(spacing / lastSpacing);
                        lastSpacing = spacing;
                        this.invalidate();
                    }
                    check = true;
                } else {
                    // Moves in any other mode are still consumed so the gesture keeps coming to
                    // this view.
                    check = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                ++pointerCount;
                // Scaling starts only from DRAG, so a pinch needs its first finger on a sticker
                // body; the starting distance becomes the base.
                if (pointerCount >= 2 && touchMode == MODE_DRAG) {
                    touchMode = MODE_SCALE;
                    lastSpacing = computeSpacing(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                --pointerCount;
                if (pointerCount < 2 && touchMode == MODE_SCALE) {
                    touchMode = MODE_DRAG;
                    // Restarts the drag from the finger that stays: lifting pointer 0 takes
                    // pointer 1's position, otherwise pointer 0's.
                    touchX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                    touchY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                    lastSpacing = 0f;
                }
                break;
        }
        return check;
    }

    /**
     * Straight-line distance between pointers 0 and 1, so the event must carry at least two
     * pointers; offsets of 3 and 4 give 5.
     */
    private float computeSpacing(MotionEvent event)
    {
        float x, y;
        x = event.getX(0) - event.getX(1);
        y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    /**
     * Returns the live map, not a copy, so callers see and can change the timeline this view
     * built.
     */
    public TreeMap<Long, List<StickerSlot>> getStickerEvents() {
        return stickerEvents;
    }

    public class StickerState {
        public static final int HANDLE_SIZE = 80;
        public float originX, originY;
        public float rotation;
        public float scale;
        public String text;
        public boolean selected = false;
        public TextPaint textPaint;
    }

    /**
     * selected gets the id and text of the current sticker; deleted gets the removed ids and a
     * text that depends on which removal method ran.
     */
    public interface OnStickerStateChanged {
        void selected(int stickerId, String currentText);
        void deleted(List<Integer> removedStickerId, String deleteText);
    }

    /**
     * First makes an empty list for every start and end time, then fills each key with the
     * stickers active at that time. With A over [0,2000) and B over [1000,3000): 0 gets A, 1000
     * gets A and B, 2000 gets B, and 3000 stays empty, marking when the last sticker ends.
     */
    public void configSticker() {
        for(Integer stickerId : stickers.keySet()){
            StickerItem sticker = stickers.get(stickerId);
            long startTime = sticker.getStartTime();
            long endTime = sticker.getEndTime();
            if (!stickerEvents.containsKey(startTime)) {
                List<StickerSlot> eventsList = new LinkedList<StickerSlot>();
                stickerEvents.put(startTime, eventsList);
            }
            if (!stickerEvents.containsKey(endTime)) {
                List<StickerSlot> eventsList = new LinkedList<StickerSlot>();
                stickerEvents.put(endTime, eventsList);
            }
        }
        for (Long keyTime : stickerEvents.keySet()) {
            List<StickerSlot> eventsList = stickerEvents.get(keyTime);
            for(Integer stickerId : stickers.keySet()) {
                StickerItem sticker = stickers.get(stickerId);
                // The same half-open test as updateStickerDraw, so a sticker is absent from the
                // slot at its own end time.
                if (sticker.getStartTime() <= keyTime
                        && sticker.getEndTime() > keyTime) {
                    eventsList.add(new StickerSlot(sticker, stickerId, true));
                }
            }
        }
    }

    /**
     * Renders the given stickers, or all stickers when the list is null, into one transparent
     * bitmap the size of the view. An empty list gives no bitmap and a null snapshot.
     */
    public StickerSnapshot saveStickers(List<StickerItem> stickerItems) {
        StickerSnapshot currentStickerSnapshot = null;

        if (stickerItems == null)
            stickerItems = new ArrayList<StickerItem>(stickers.values());

        Bitmap coverBitmap = null;
        Canvas saveCanvas = null;
        if (coverBitmap == null && stickerItems.size() > 0) {
            // createBitmap rejects a zero width or height, so the view must already be laid out.
            coverBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            saveCanvas = new Canvas(coverBitmap);
            saveCanvas.drawColor(Color.TRANSPARENT);
        }
        if (coverBitmap != null && saveCanvas != null) {
            for (StickerItem si : stickerItems) {
                si.drawFrame(saveCanvas);
            }

            currentStickerSnapshot = new StickerSnapshot();
            currentStickerSnapshot.bitmap = coverBitmap;
            // The view's position in its parent, so the overlay can be placed where it was shown.
            currentStickerSnapshot.left = this.getLeft();
            currentStickerSnapshot.top = this.getTop();
            currentStickerSnapshot.width = coverBitmap.getWidth();
            currentStickerSnapshot.height = coverBitmap.getHeight();
        }
        return  currentStickerSnapshot;
    }

    /**
     * Replaces any existing file and returns true only if writing, flushing and closing all
     * succeed; an I/O failure is printed and yields false.
     */
    private boolean saveBitmap(Bitmap bitmap, String filePath) {
        boolean isSaved = false;
        File imageFile = new File(filePath);
        if (imageFile.exists()) {
            imageFile.delete();
        }
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(imageFile);
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.flush();
            fos.close();
            isSaved = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSaved;
    }

}
