/*
 * Drives a channel-picker button drawn in one ImageView for up to three live channels. The
 * constructor and playerUpdated reset the button to collapsed with position 1, and updateView
 * picks a drawable from the colour type, channel count, expanded flag and selected position. A
 * touch listener toggles the button. A release while collapsed expands it. A release while
 * expanded collapses it, reads which third of the view was touched to pick a channel, and reports
 * that channel to the listener as a zero-based index.
 */
package oncc.packages.drawerfragment_bkn.ontvRevamp.helper;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import oncc.packages.R;

public class LiveChannelHandler {

    private ImageView imageView;
    private String type;
    /**
     * True while the button is expanded to show every channel; each qualifying release flips it.
     */
    private boolean isOn;
    /**
     * One-based selected channel; it only ever holds 1, 2 or 3, because new values are capped at 3
     * and at size.
     */
    private int selectedPosition;
    /**
     * Channel count; at 1 or below the button shows a fixed single-channel image and ignores
     * touches.
     */
    private int size;
    private OnChannelSelectListener listener;

    public LiveChannelHandler(ImageView imageView, String type, OnChannelSelectListener listener) {
        this.imageView = imageView;
        this.type = type;
        this.listener = listener;
        this.isOn = false;
        this.selectedPosition = 1;
        this.size = 1;
        // Must come after the field assignments, because updateView reads type, size, isOn and
        // selectedPosition.
        setView();
    }

    /**
     * Called when the channel count changes; it collapses the button and reselects the first
     * channel without notifying the listener.
     */
    public void playerUpdated(int size) {
        this.isOn = false;
        this.selectedPosition = 1;
        this.size = size;
        updateView();
    }

    private void setView() {
        updateView();

        if (imageView != null) {
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Acts only on finger release and only with two or more channels. Returning
                    // true below consumes every event, including ACTION_DOWN, so the view keeps
                    // receiving the rest of the gesture.
                    if (event.getAction() == MotionEvent.ACTION_UP && size > 1) {
                        if (isOn) {
                            isOn = false;
                            if (imageView != null) {
                                // the expanded button is split into three vertical bands, top band is channel 3
                                int imgHeight = imageView.getHeight();
                                int touchedY = (int) event.getY();
                                // Example with a 300 px tall view: divisor is 100, so y below 100
                                // picks 3, 100 to 199 picks 2, and 200 or more picks 1. Each pick
                                // is capped at size, so with two channels the top band also gives
                                // 2.
                                int divisor = imgHeight / 3;
                                int topFactor = (int) (divisor * 1.0f);
                                int bottomFactor = (int) (divisor * 2.0F);
                                int newSelectedPosition;
                                if (touchedY < topFactor) {
                                    newSelectedPosition = Math.min(size, 3);
                                } else if (touchedY >= topFactor && touchedY < bottomFactor) {
                                    newSelectedPosition = Math.min(size, 2);
                                } else {
                                    newSelectedPosition = Math.min(size, 1);
                                }

                                // Touching the band that is already selected only collapses the
                                // button. A new position is stored and reported only when a
                                // listener exists, converted to zero-based, so band 3 sends 2.
                                if (selectedPosition != newSelectedPosition) {
                                    if (listener != null) {
                                        selectedPosition = newSelectedPosition;
                                        listener.onChannelSelect(selectedPosition - 1);
                                    }
                                }
                                // Redraws the collapsed image whether or not the selection
                                // changed.
                                updateView();
                            }
                        } else {
                            isOn = true;
                            updateView();
                        }
                    }
                    return true;
                }
            });
        }
    }

    private void updateView() {
        if (imageView != null) {
            // red
            if (type.equalsIgnoreCase("red")) {
                if (size <= 1) {
                    imageView.setImageResource(R.drawable.bt_red_1only);
                } else {
                    if (isOn) {
                        @SuppressLint("UseSparseArrays") Map<String, Integer> redCase = new HashMap<>();
                        redCase.put("2,1", R.drawable.bt_on_red_2c_s1);
                        redCase.put("2,2", R.drawable.bt_on_red_2c_s2);
                        redCase.put("3,1", R.drawable.bt_on_red_3c_s1);
                        redCase.put("3,2", R.drawable.bt_on_red_3c_s2);
                        redCase.put("3,3", R.drawable.bt_on_red_3c_s3);
                        try {
                            // A size and position pair with no entry, such as size 4, makes get
                            // return null. Unboxing it throws NullPointerException, which is
                            // caught, so the previous image stays.
                            int drawable = redCase.get(size + "," + selectedPosition);
                            imageView.setImageResource(drawable);
                        } catch (Exception e) {
                            // no drawable for this combination, keep the current image
                        }
                    } else {
                        @SuppressLint("UseSparseArrays") Map<Integer, Integer> redCase = new HashMap<>();
                        redCase.put(1, R.drawable.bt_off_red_1c);
                        redCase.put(2, R.drawable.bt_off_red_2c);
                        redCase.put(3, R.drawable.bt_off_red_3c);
                        try {
                            // The collapsed image depends only on the selected channel, not on the
                            // channel count.
                            int drawable = redCase.get(selectedPosition);
                            imageView.setImageResource(drawable);
                        } catch (Exception e) {
                            // no drawable for this position, keep the current image
                        }
                    }
                }
            } else {
                if (size <= 1) {
                    imageView.setImageResource(R.drawable.bt_orange_1only);
                } else {
                    if (isOn) {
                        @SuppressLint("UseSparseArrays") Map<String, Integer> orangeCase = new HashMap<>();
                        orangeCase.put("2,1", R.drawable.bt_on_orange_2c_s1);
                        orangeCase.put("2,2", R.drawable.bt_on_orange_2c_s2);
                        orangeCase.put("3,1", R.drawable.bt_on_orange_3c_s1);
                        orangeCase.put("3,2", R.drawable.bt_on_orange_3c_s2);
                        orangeCase.put("3,3", R.drawable.bt_on_orange_3c_s3);
                        try {
                            // Same lookup as the red set: an unmapped pair leaves the current
                            // image in place.
                            int drawable = orangeCase.get(size + "," + selectedPosition);
                            imageView.setImageResource(drawable);
                        } catch (Exception e) {
                            // no drawable for this combination, keep the current image
                        }
                    } else {
                        @SuppressLint("UseSparseArrays") Map<Integer, Integer> orangeCase = new HashMap<>();
                        orangeCase.put(1, R.drawable.bt_off_orange_1c);
                        orangeCase.put(2, R.drawable.bt_off_orange_2c);
                        orangeCase.put(3, R.drawable.bt_off_orange_3c);
                        try {
                            int drawable = orangeCase.get(selectedPosition);
                            imageView.setImageResource(drawable);
                        } catch (Exception e) {
                            // no drawable for this position, keep the current image
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the chosen channel as a zero-based index, one less than selectedPosition.
     */
    public interface OnChannelSelectListener {
        void onChannelSelect(int position);
    }
}
