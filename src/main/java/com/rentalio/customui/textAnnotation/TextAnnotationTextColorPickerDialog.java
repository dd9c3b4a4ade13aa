/*
 * Shows a themed popup grid of colour swatches for text annotations and reports the tapped colour.
 * A caller builds it through the six-argument newInstance, which runs initialize and then stores
 * the theme in a static field that every instance shares. initialize copies the colours into a
 * ColorAdapter. The adapter's getView styles each cell through styleColorView and
 * setupIconsAccToName, which draw the glyph in the cell colour and ring the selected one. A tap
 * passes the colour to the listener, if one is set, and dismisses the popup.
 */
package com.rentalio.customui.textAnnotation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentalio.commons.Constants.PlayerUIConstants;
import com.rentalio.customui.iconify.Iconify;
import com.rentalio.customui.iconify.Utils;
import com.rentalio.customui.playerTheme.ThemeUserSettingVo;
import com.rentalio.epubreader.R;

import java.util.ArrayList;
import java.util.List;

public class TextAnnotationTextColorPickerDialog extends PopupWindow {
    /**
     * Swatch colours as ARGB ints; the adapter copies them once, when it is constructed.
     */
    private int[] colors = new int[0];
    private int columns = 5;
    private LinearLayout gridContainer;
    private GridView colorGrid;
    private ColorAdapter colorAdapter;
    private int itemLayoutId = R.layout.text_annotation_color_picker;
    /**
     * Static, so one theme is shared by every picker; each call to the six-argument newInstance
     * overwrites it, and setupIconsAccToName reads it when cells are drawn.
     */
    private static ThemeUserSettingVo themeSettings;
    protected Context context;
    protected OnColorSelectedListener colorSelectedListener;
    /**
     * Colour that gets the ring; setupIconsAccToName compares it with each cell colour.
     */
    protected int selectedColor;

    /**
     * onColorSelected receives the same int that appeared in the colours array passed to
     * initialize.
     */
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
        void onDismiss();
    }

    public TextAnnotationTextColorPickerDialog(Context context) {
        super(context);
        this.context = context;
    }

    public static TextAnnotationTextColorPickerDialog newInstance(Context context) {
        return new TextAnnotationTextColorPickerDialog(context);
    }

    /**
     * Sets the popup's size, content and adapter. The colours must be stored before the adapter is
     * created, because its constructor reads this.colors. Since the adapter is created only when
     * none exists, calling this again keeps the first colour list. themeUserSettingVo must not be
     * null, as its main colour is parsed here.
     */
    public void initialize(int layoutResId, int[] colors, int selectedColor, int columns, ThemeUserSettingVo themeUserSettingVo) {
        this.colors = colors;
        this.columns = columns;
        this.selectedColor = selectedColor;
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dash_dialog_colors, (ViewGroup) null);

        this.setBackgroundDrawable(new BitmapDrawable());
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // The width is a fixed dimension converted to pixels and truncated to int; the height
        // follows the grid content.
        this.setWidth((int) context.getResources().getDimension(R.dimen.color_popup_width));
        this.setFocusable(true);
        this.setContentView(contentView);
        this.gridContainer = (LinearLayout) contentView.findViewById(R.id.color_grid_container);
        this.colorGrid = (GridView) contentView.findViewById(R.id.color_grid);
        // Light grey rounded panel: the eight radii are an x and a y for each of the four corners,
        // 10 px each, with a 1 px border in the theme's main colour.
        gridContainer.setBackgroundDrawable(Utils.getRectAngleDrawable(Color.parseColor("#f2f2f2"), new
                float[]{10, 10, 10, 10, 10, 10, 10, 10}, 1, Color.parseColor(themeUserSettingVo.getmKitabooMainColor())));
        this.colorGrid.setNumColumns(this.columns);
        if (this.colorAdapter == null) {
            this.colorAdapter = new ColorAdapter();
        }

        if (this.colorAdapter != null && this.colorGrid != null) {
            // The adapter's own selectedColor starts at 0, so this notifies only when the chosen
            // colour differs; either way it is set before the grid first asks for views.
            this.colorAdapter.setSelectedColor(this.selectedColor);
            this.colorGrid.setAdapter(this.colorAdapter);
        }
        // A tap dismisses the popup whether or not a listener is set; the colour comes from the
        // adapter list, so the position follows the colours array order.
        this.colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (TextAnnotationTextColorPickerDialog.this.colorSelectedListener != null) {
                    TextAnnotationTextColorPickerDialog.this.colorSelectedListener.onColorSelected(colorAdapter.getItem(position).intValue());
                }
                TextAnnotationTextColorPickerDialog.this.dismiss();
            }
        });
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.colorSelectedListener = listener;
    }

    /**
     * Adapter over a boxed copy of the colours; a cell's item and its item id are both the colour
     * itself.
     */
    private class ColorAdapter extends BaseAdapter {
        private List<Integer> colorList = new ArrayList();
        private int selectedColor;
        private LinearLayout parentLayout;

        /**
         * Copies the outer colours array into the list; an empty array gives a grid with no cells.
         */
        private ColorAdapter() {
            int[] sourceColors = TextAnnotationTextColorPickerDialog.this.colors;
            int count = sourceColors.length;

            for (int index = 0; index < count; ++index) {
                int color = sourceColors[index];
                this.colorList.add(color);
            }

        }

        /**
         * Skips notifyDataSetChanged when the value is unchanged, avoiding a needless redraw.
         */
        public void setSelectedColor(int selectedColor) {
            if (this.selectedColor != selectedColor) {
                this.selectedColor = selectedColor;
                this.notifyDataSetChanged();
            }

        }

        public int getCount() {
            return this.colorList.size();
        }

        public Integer getItem(int position) {
            return this.colorList.get(position);
        }

        /**
         * The colour itself is the id, widened with its sign: opaque red 0xFFFF0000 is the int
         * -65536, so its id is -65536L. Duplicate colours share an id.
         */
        public long getItemId(int position) {
            return (long) this.colorList.get(position);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) TextAnnotationTextColorPickerDialog.this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // attachToRoot is false because the grid adds the cell itself.
                view = inflater.inflate(TextAnnotationTextColorPickerDialog.this.itemLayoutId, parent, false);
                // parentLayout is refreshed for every cell, inflated or recycled, so each cell is
                // styled with its own layout.
                this.parentLayout = view.findViewById(R.id.layoutParent);

            } else {
                view = convertView;
                this.parentLayout = view.findViewById(R.id.layoutParent);
            }
            int color = this.getItem(position);
            // Only the selected cell gets this empty drawable, which draws nothing. When
            // color_view is a TextView, setupIconsAccToName then replaces the same layout's
            // background with the ring, so this drawable stays only for other cell types.
            if (color == this.selectedColor) {
                if (Build.VERSION.SDK_INT > 15) {
                    view.findViewById(R.id.layoutParent).setBackground(new Drawable() {
                        @Override
                        public void draw(Canvas canvas) {
                        }

                        @Override
                        public void setAlpha(int i) {
                        }

                        @Override
                        public void setColorFilter(ColorFilter colorFilter) {
                        }

                        @Override
                        public int getOpacity() {
                            return 0;
                        }
                    });
                } else {
                    view.findViewById(R.id.layoutParent).setBackground(new Drawable() {
                        @Override
                        public void draw(Canvas canvas) {
                        }

                        @Override
                        public void setAlpha(int i) {
                        }

                        @Override
                        public void setColorFilter(ColorFilter colorFilter) {
                        }

                        @Override
                        public int getOpacity() {
                            return 0;
                        }
                    });
                }

            }

            // Styling runs for every cell, selected or not, so a recycled cell is restyled for its
            // new colour.
            TextAnnotationTextColorPickerDialog.this.styleColorView(view.findViewById(R.id.color_view), color, this.parentLayout);
            return view;
        }
    }

    /**
     * The ring is drawn only when the cell colour matches selectedColor. It is removed otherwise, so
     * a recycled cell does not keep a stale ring. This reads the static themeSettings, so the factory
     * must have assigned it first.
     */
    public void setupIconsAccToName(TextView iconName, final String name, int bgColor, LinearLayout selected) {
        // The text is drawn with the typeface from Iconify; setAllCaps(false) keeps the given
        // string unchanged.
        iconName.setTypeface(Iconify.getTypeface(context, "kitabooread_new_27_12_2018.ttf"));
        iconName.setAllCaps(false);
        iconName.setText(name);

        // Phones keep the layout's text size; other devices use 21 sp, the unit that
        // setTextSize(float) applies.
        if (com.rentalio.epubreader.Utility.Utils.isDeviceTypeMobile(context)) {
            //do nothing
        } else {
            iconName.setTextSize(21.0f);
        }
        // The glyph takes the swatch colour, so each cell shows its colour through the icon.
        iconName.setTextColor(bgColor);
        if (selectedColor == bgColor) {
            GradientDrawable dr = new GradientDrawable();
            // A 1 px oval outline with no fill set marks the selected swatch.
            dr.setShape(GradientDrawable.OVAL);
            dr.setStroke(1, Color.parseColor(themeSettings.getmKitabooMainColor()));
            selected.setBackgroundDrawable(dr);
        } else {
            selected.setBackgroundDrawable(null);
        }
    }

    /**
     * initialize runs before themeSettings is assigned. This works because initialize uses its
     * parameter, and the static field is read only later, when the grid lays out its cells.
     */
    public static TextAnnotationTextColorPickerDialog newInstance(Context context, int layoutResId, int[] colors, int selectedColor, int columns, ThemeUserSettingVo themeUserSettingVo) {
        TextAnnotationTextColorPickerDialog dialog = newInstance(context);
        dialog.initialize(layoutResId, colors, selectedColor, columns,themeUserSettingVo);
        themeSettings = themeUserSettingVo;
        return dialog;
    }

    /**
     * Only TextView cells are styled; any other view type is left as it was inflated.
     */
    private void styleColorView(View colorView, int color, LinearLayout cellLayout) {
        if (colorView instanceof TextView) {
            setupIconsAccToName((TextView) colorView, PlayerUIConstants.ANNOTATION_TEXT_COLOR_POPUP_IC_TEXT, color, cellLayout);
        } else if (colorView instanceof TextView) {
            ((TextView) colorView).setTextColor(color);
        }
    }
}
