/*
 * Turns a RecyclerView's left swipe into a row that stays open over a strip of buttons. onSwiped
 * records the row in swipePosition, asks the subclass for its buttons and shifts the row left by
 * their total width. onChildDraw then paints the buttons in the space the row uncovers. The item
 * touch listener routes later taps either to a button or to closeSwipedRow. swipePosition and
 * buttons are shared by all three paths and are always reset together.
 */
package com.cyleto.voiceflashcard.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Swipe buttons for a list: a row swiped to the left stays open and shows the buttons that
 * instantiateMyButton adds for it, drawn from the right edge of the row. A tap on a shown button
 * runs its listener; a tap anywhere else closes the row.
 */
public abstract class MySwipeHelper extends ItemTouchHelper.SimpleCallback {
    /**
     * Width of each button in pixels, used both for the row's shift and for each button's hit
     * area.
     */
    private static final int BUTTON_WIDTH = 200;

    private final RecyclerView recyclerView;
    private List<MyButton> buttons = new ArrayList<>();
    /**
     * -1 means no row is open.
     */
    private int swipePosition = -1;

    public MySwipeHelper(RecyclerView recyclerView) {
        // No drag directions, and only left swipes.
        super(0, ItemTouchHelper.LEFT);
        this.recyclerView = recyclerView;
        // Added before the ItemTouchHelper, so a tap on an open row reaches the buttons and does not
        // start another swipe of that row.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Only a down event decides. A down inside the open row's vertical span, on a
                // button or not, is claimed so that its up reaches onTouchEvent; a down anywhere
                // else closes the row and passes on.
                if (e.getAction() != MotionEvent.ACTION_DOWN || swipePosition < 0) return false;
                RecyclerView.ViewHolder swiped = rv.findViewHolderForAdapterPosition(swipePosition);
                if (swiped != null && e.getY() >= swiped.itemView.getTop() && e.getY() <= swiped.itemView.getBottom())
                    return true;
                closeSwipedRow();
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                if (e.getAction() != MotionEvent.ACTION_UP) return;
                // This is null when the open row has scrolled out of view; the loop then does not
                // run and the row is closed.
                RecyclerView.ViewHolder swiped = rv.findViewHolderForAdapterPosition(swipePosition);
                for (int i = 0; swiped != null && i < buttons.size(); i++) {
                    MyButton button = buttons.get(i);
                    if (buttonRegion(swiped.itemView, i).contains(e.getX(), e.getY())) {
                        // The listener redraws the row itself, so the row only stops being open here.
                        swipePosition = -1;
                        buttons = new ArrayList<>();
                        button.listener.onClick();
                        return;
                    }
                }
                closeSwipedRow();
            }
        });
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    public abstract void instantiateMyButton(RecyclerView.ViewHolder viewHolder, List<MyButton> buffer);

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                          @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        // Swiping a different row first closes the one already open.
        if (swipePosition != position) closeSwipedRow();
        swipePosition = position;
        buttons = new ArrayList<>();
        // The subclass appends buttons in order from the right edge, so index 0 is the rightmost
        // button.
        instantiateMyButton(viewHolder, buttons);
        // The row stays open at the width of its buttons until a tap closes it.
        viewHolder.itemView.setTranslationX(-BUTTON_WIDTH * buttons.size());
        recyclerView.invalidate();
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // A swipe must pass 30% of the row's width to count, which is 324 px on a 1080 px row.
        return 0.3f;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // For the open row super is skipped, so ItemTouchHelper does not shift it by dX. The
        // buttons are drawn on the list's canvas beneath the row, in the gap its translation
        // leaves.
        if (viewHolder.getAdapterPosition() == swipePosition) {
            for (int i = 0; i < buttons.size(); i++) {
                buttons.get(i).draw(c, buttonRegion(viewHolder.itemView, i));
            }
            return;
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    private void closeSwipedRow() {
        int position = swipePosition;
        // The state is reset before notifying, so the redraw of that row goes through super in
        // onChildDraw instead of drawing buttons.
        swipePosition = -1;
        buttons = new ArrayList<>();
        if (position >= 0 && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyItemChanged(position);
        }
    }

    /**
     * The rectangle the button at index takes on the open row, counted from the row's right edge.
     */
    private static RectF buttonRegion(View itemView, int index) {
        // On a row whose right edge is at 1080, index 0 spans 880 to 1080 and index 1 spans 680 to
        // 880.
        float right = itemView.getRight() - BUTTON_WIDTH * index;
        return new RectF(right - BUTTON_WIDTH, itemView.getTop(), right, itemView.getBottom());
    }

    public interface MyButtonClickListener {
        void onClick();
    }

    public class MyButton {
        private final Bitmap bitmap;
        private final String text;
        private final int textSize;
        private final int color;
        private final MyButtonClickListener listener;

        public MyButton(Context context, String text, int imageResId, int textSize, int color, MyButtonClickListener listener) {
            // decodeResource gives null when the resource can't be decoded, and draw then shows
            // only the text.
            this.bitmap = BitmapFactory.decodeResource(context.getResources(), imageResId);
            this.text = text;
            this.textSize = textSize;
            this.color = color;
            this.listener = listener;
        }

        /**
         * Fills the region with the button's colour, with its image above its text.
         */
        void draw(Canvas c, RectF region) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            c.drawRect(region, paint);
            // The image's bottom sits on the vertical centre and the text baseline one textSize
            // below it. In a 200 px tall region with 40 px text, the image ends at 100 and the
            // baseline is at 140.
            float textTop = region.centerY();
            if (bitmap != null) {
                c.drawBitmap(bitmap, region.centerX() - bitmap.getWidth() / 2f, region.centerY() - bitmap.getHeight(), paint);
            }
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            c.drawText(text, region.centerX(), textTop + textSize, paint);
        }
    }
}
