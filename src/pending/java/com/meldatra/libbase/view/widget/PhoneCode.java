/*
 * Shows a code as a row of fixed-size cells fed by one hidden EditText, whose TextWatcher copies
 * each character, or a dot in password mode, into the matching TextView in tvList, moves the focus
 * background to the next empty cell and hides the keyboard once the code is full. The constructor
 * copies styled attributes into the public fields, then initView builds in a fixed order:
 * backgrounds by codeStyle, cells with recolored backgrounds, the EditText, focus on cell 0.
 * Setters either patch built cells in place or rebuild through initView, and every cell loop
 * assumes tvList holds exactly codeLength views.
 */
package com.meldatra.libbase.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldatra.libbase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fields are read when cells are built, so assigning one directly changes nothing on screen until
 * initView runs; the setters convert sp arguments to pixels and push changes to the cells.
 */
public class PhoneCode  extends RelativeLayout implements VCodeView {

    /** token length */
    public int codeLength = 5;

    /**Background*/
    public Drawable bgNormalDrawable = getResources().getDrawable(
            R.drawable.verify_rectangel_bg_normal);
    /**
     * These two drawables are shared by every cell; applyBackgroundStyle swaps them for the pair
     * chosen by codeStyle and applyStrokeColors recolors them, except on a side whose bgNormalSet
     * or bgFocusSet flag is true.
     */
    public Drawable bgFocusDrawable = getResources().getDrawable(
            R.drawable.verify_rectangle_bg_focus);

    /** Whether a background was supplied from outside*/
    public Boolean bgFocusSet, bgNormalSet;

    /** token content*/
    public String text="";

    /** text_View*/
    public List<TextView> tvList = new ArrayList<TextView>();

    /** the edittext */
    public EditText editText;

    /**
     * Delegates with no attributes, so every field keeps its initializer value.
     */
    public PhoneCode(Context context) {
        this(context, null);
    }

    /**
     * Used for XML inflation; defStyle 0 means no default style attribute is looked up.
     */
    public PhoneCode(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * margin*/
    public int codeMargin = (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, 8,getResources().getDisplayMetrics());
    /** item width */
    public int tvWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
            55, getResources().getDisplayMetrics());
    /** item height         */
    public int tvHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
            55, getResources().getDisplayMetrics());
    /** item text color */
    public int codeTextColor=Color.BLACK;

    /** item text size*/
    public float codeTextSize=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
            33, getResources().getDisplayMetrics());

    /** 1000 = rectangle, 1001 = oval, 1002 = line */
    public int codeStyle=1000;
    /**normal state color*/
    public int normalStrokeColor=Color.parseColor("#bbbbbb");
    /**
     * Fill for normal cells; 0 is a transparent fill on a GradientDrawable, while the layered
     * background turns 0 into white.
     */
    public int normalContentColor;

    /**Focus state color*/
    public int focusStrokeColor=Color.parseColor("#108ee9");

    /**
     * Same rule as normalContentColor, applied to the focused cell.
     */
    public int focusContentColor;
    /** Whether or not bold form*/
    public Boolean isBold=false;

    /** stroke size*/
    public int strokeSize= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
            1, getResources().getDisplayMetrics());
    /**Whether to set the character type input */
    public Boolean isNumber=true;
    /** Whether or not password display*/
    public Boolean isShowPwd=false;
    /**
     * Field initializers have already run when this body starts, and the loop visits only
     * attributes that carry a value, so absent ones keep those defaults.
     */
    public PhoneCode(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The flags are boxed Booleans and are null until here; they must hold a value before
        // initView, whose checks unbox them.
        bgNormalSet=false;
        bgFocusSet=false;
        /** read the styled attributes*/
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.PhoneCode, defStyle, 0);
        /** go through the attributes that were set*/
        for (int i = 0; i < a.getIndexCount(); i++)
        {
            int attr = a.getIndex(i);
            if(attr==R.styleable.PhoneCode_codeLength) {
                // Cell count and the EditText length filter both come from this, and it must be at
                // least 1 for focusItem(0) to find a cell.
                codeLength = a.getInteger(attr, 6);
            }
            else if (attr == R.styleable.PhoneCode_codeTextColor) {
                codeTextColor = a.getColor(attr, Color.BLACK);
            }
            else if (attr == R.styleable.PhoneCode_codeTextSize) {
                // Dimensions arrive already in pixels, which is why cells apply codeTextSize with
                // COMPLEX_UNIT_PX.
                codeTextSize = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 33, getResources()
                                .getDisplayMetrics()));
            }
            else if (attr == R.styleable.PhoneCode_tvWidth) {
                tvWidth = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 45, getResources()
                                .getDisplayMetrics()));
            }
            else if (attr == R.styleable.PhoneCode_tvHeight) {
                tvHeight = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 45, getResources()
                                .getDisplayMetrics()));
            }
            else if (attr == R.styleable.PhoneCode_codeMargin) {
                codeMargin = a.getDimensionPixelSize(attr,(int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 8, getResources()
                                .getDisplayMetrics()));
            }
            else if (attr == R.styleable.PhoneCode_bgNormal) {
                // A supplied background sets its flag, so applyBackgroundStyle and
                // applyStrokeColors leave that drawable as given.
                int id = a.getResourceId(attr,R.drawable.verify_rectangel_bg_normal);
                bgNormalDrawable = getResources().getDrawable(id);
                bgNormalSet=true;
            }
            else if (attr == R.styleable.PhoneCode_bgFocus) {
                int id = a.getResourceId(attr,R.drawable.verify_rectangle_bg_focus);
                bgFocusDrawable = getResources().getDrawable(id);
                bgFocusSet=true;
            }
            else if(attr==R.styleable.PhoneCode_codeStyle){
                // 1001 selects oval and 1002 line backgrounds; any other number falls back to the
                // rectangle pair.
                codeStyle=a.getInteger(attr,1000);
            }
            else if (attr == R.styleable.PhoneCode_normalStrokeColor) {
                normalStrokeColor = a.getColor(attr, Color.GRAY);
            }
            else if (attr == R.styleable.PhoneCode_normalContentColor) {
                normalContentColor = a.getColor(attr, 0);
            }
            else if (attr == R.styleable.PhoneCode_focusStrokeColor) {
                focusStrokeColor = a.getColor(attr, Color.BLUE);
            }
            else if (attr == R.styleable.PhoneCode_focusContentColor) {
                focusContentColor = a.getColor(attr, 0);
            }
            else if (attr == R.styleable.PhoneCode_isBold) {
                isBold = a.getBoolean(attr, false);
            }
            else if (attr == R.styleable.PhoneCode_strokeSize) {
                strokeSize = a.getDimensionPixelSize(attr,(int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 1, getResources()
                                .getDisplayMetrics()));
            }
            else if (attr == R.styleable.PhoneCode_isNumber) {
                isNumber = a.getBoolean(attr, true);
            }
            else if (attr == R.styleable.PhoneCode_isShowPwd) {
                isShowPwd = a.getBoolean(attr, false);
            }
        }
        // Recycled before building; every value initView needs is already copied into fields.
        a.recycle();
        //Building
        initView();
    }


    /**Rebuilds all child views*/
    public final void  initView(){
        // Children are removed first so a rebuild from setCodeStyle or setCodeLength does not
        // stack a second row and EditText; the steps must keep this order because cells take
        // bgNormalDrawable when created and focusItem needs tvList filled.
        removeAllViews();
        //选中状态 配置模式
        applyBackgroundStyle();
        //添加验证码控件
        addCodeViews();
        //Add the hidden input field
        addEditText();
        //Select the first token frame
        focusItem(0);
    }
    /**Load inputbox*/
    public final void addEditText() {
        // Added after the cell row, so in this RelativeLayout it lies on top of the cells and
        // takes their touches; zero text size, no background and a hidden cursor keep it
        // invisible.
        addView(editText = new EditText(getContext()));
        // getLayoutParams is read after addView so the parent has supplied default RelativeLayout
        // params to cast and edit.
        LayoutParams layoutParams = (LayoutParams) editText
                .getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = tvHeight;
        editText.setLayoutParams(layoutParams);
        /** data input mode*/
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        editText.setCursorVisible(false);
        // The length filter also applies to setText, so the text never exceeds codeLength and the
        // tvList indexes used in the watcher stay in range.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                codeLength) });
        // When isNumber is false the EditText keeps its default input type until setNumber changes
        // it.
        if (isNumber) {
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);

        }
        editText.setTextSize(0);
        editText.setBackgroundResource(0);
        editText.setLongClickable(false);

        /** mirror the input into the code cells*/
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start,
                                      int before, int count) {
                // Null or empty text resets the highlight to the first cell and blanks every cell.
                // The text field is also cleared on this path.
                if (sequence != null && !TextUtils.isEmpty(sequence.toString())) {
                    // Example with codeLength 4 and input "12": cells 0 and 1 show 1 and 2 (or
                    // dots), cells 2 and 3 are blanked, and updateFocus highlights cell 2.
                    text = sequence.toString();
                    updateFocus();
                    for (int i = 0; i < text.length(); i++) {
                        if (isShowPwd) {
                            tvList.get(i).setText("•");
                        } else {
                            tvList.get(i).setText(text.substring(i, i + 1));
                        }
                    }
                    // Blanking the trailing cells handles deletion: going from "123" to "12" must
                    // clear cell 2.
                    for (int i = text.length(); i < codeLength; i++) {
                        tvList.get(i).setText("");
                    }
                } else {
                    text = "";
                    focusItem(0);
                    for (int i = 0; i < codeLength; i++) {
                        tvList.get(i).setText("");
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fires only when the code reaches exactly codeLength characters; shorter edits
                // leave the keyboard open.
                if (editable.length() == codeLength ) {
                    hideKeyboard();
                }
            }
        });
    }
    /**add token*/
    public final void addCodeViews() {
        // Cleared so indexes line up with the new row; removeAllViews has already detached the old
        // cells.
        tvList.clear();
        LinearLayout linearLayout = new LinearLayout(getContext());
        addView(linearLayout);
        LayoutParams layoutParams = (LayoutParams) linearLayout
                .getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        for (int i = 0; i < codeLength; i++) {
            TextView textView = new TextView(getContext());
            linearLayout.addView(textView);
            LinearLayout.LayoutParams tvLayoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            tvLayoutParams.width = tvWidth;
            tvLayoutParams.height = tvHeight;
            // The last cell gets no right margin, so a row of 4 cells has 3 gaps of codeMargin and
            // stays centered.
            if(i == codeLength-1){
                tvLayoutParams.rightMargin = 0;
            }else{
                tvLayoutParams.rightMargin= codeMargin;
            }
            textView.setLayoutParams(tvLayoutParams);
            // Every cell holds the same bgNormalDrawable instance, so recoloring it changes all
            // normal cells together.
            textView.setBackgroundDrawable(bgNormalDrawable);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, codeTextSize);
            if (isBold) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            textView.setTextColor(codeTextColor);
            tvList.add(textView);
        }
        // initView calls focusItem(0) right after this, which reassigns backgrounds so the
        // recolored drawables reach the cells.
        applyStrokeColors();

    }
    /**
     * Apply the stroke and content colors to the built-in normal and focus backgrounds
     */
    public final void applyStrokeColors() {
        // Only built-in backgrounds are recolored; mutate gives the drawable its own state so
        // other drawables loaded from the same resource keep their colors.
        if (bgNormalSet==false&& bgNormalDrawable instanceof GradientDrawable ) {
            GradientDrawable gd=(GradientDrawable)this.bgNormalDrawable.mutate();
            gd.setColor(this.normalContentColor);
            gd.setStroke(strokeSize, normalStrokeColor);
            this.bgNormalDrawable= gd;
        } else if( bgNormalSet==false&& bgNormalDrawable instanceof LayerDrawable){
            // The layered form must hold GradientDrawable layers at indexes 0 and 1, or the casts
            // throw; layer 0 takes the stroke color as its fill and layer 1 the content color, or
            // white when that is 0.
            LayerDrawable ld=(LayerDrawable)this.bgNormalDrawable.mutate();
            GradientDrawable first=(GradientDrawable)ld.getDrawable(0);
            first.setColor(normalStrokeColor);
            GradientDrawable second=(GradientDrawable)ld.getDrawable(1);
            second.setColor(normalContentColor==0?Color.WHITE:normalContentColor);
            this.bgNormalDrawable=ld;
        }
        // Same steps for the focus drawable, using the focus colors.
        if (bgFocusSet==false&&bgFocusDrawable instanceof GradientDrawable ) {
            GradientDrawable gd=(GradientDrawable)this.bgFocusDrawable.mutate();
            gd.setColor(this.focusContentColor);
            gd.setStroke(strokeSize, focusStrokeColor);
            this.bgFocusDrawable= gd;
        } else if(bgFocusSet==false&& bgFocusDrawable instanceof LayerDrawable){
            LayerDrawable ld=(LayerDrawable)this.bgFocusDrawable.mutate();
            GradientDrawable first=(GradientDrawable)ld.getDrawable(0);
            first.setColor(focusStrokeColor);
            GradientDrawable second=(GradientDrawable)ld.getDrawable(1);
            second.setColor(focusContentColor==0?Color.WHITE:focusContentColor);
            this.bgFocusDrawable=ld;
        }
    }


    /**
     * config background
     */
    public final void applyBackgroundStyle() {
        // Only sides without an outside background are replaced, so a background given in XML or
        // through setBg survives setCodeStyle.
        if (bgNormalSet==false ) {
            int backgroundId;
            switch (codeStyle){
                case 1001:
                    backgroundId = R.drawable.verify_oval_bg_normal;
                    break;
                case 1002:
                    backgroundId = R.drawable.verify_line_bg_normal;
                    break;
                default:
                    backgroundId = R.drawable.verify_rectangel_bg_normal;
                    break;
            }
            bgNormalDrawable = getResources().getDrawable(backgroundId);
        }
        if (bgFocusSet==false) {
            int backgroundId;
            switch (codeStyle){
                case 1001:
                    backgroundId = R.drawable.verify_oval_bg_focus;
                    break;
                case 1002:
                    backgroundId = R.drawable.verify_line_bg_focus;
                    break;
                default:
                    backgroundId = R.drawable.verify_rectangle_bg_focus;
                    break;
            }
            bgFocusDrawable = getResources().getDrawable(backgroundId);
        }
    }

    /** focus according to the situation*/
    public final void updateFocus() {
        // Clamps to the last cell: with codeLength 6, three characters focus cell 3, but six
        // characters keep cell 5 focused since no cell 6 exists.
        if (text.length() == codeLength) {
            focusItem(codeLength - 1);
        } else {
            focusItem(text.length());
        }
    }

    /** Which one is acquiring focus*/
    public final void focusItem(int position) {
        // position must lie between 0 and codeLength - 1, otherwise tvList.get throws.
        highlightView(tvList.get(position));
    }

    /** Select */
    public final void highlightView(TextView focusView) {
        // Every cell is reset to normal first so exactly one shows the focus drawable;
        // invalidateDrawable requests a redraw with the swapped background.
        for (int i = 0; i < codeLength; i++) {
            tvList.get(i).setBackgroundDrawable(bgNormalDrawable);
            tvList.get(i).invalidateDrawable(bgNormalDrawable);
        }
        focusView.setBackgroundDrawable(bgFocusDrawable);
        focusView.invalidateDrawable(bgFocusDrawable);
    }

    /** hide the soft keyboard*/
    public void hideKeyboard() {

        // The service is taken from the application context, and the EditText's window token names
        // the window whose keyboard is hidden.
        InputMethodManager manager = (InputMethodManager) getContext().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
        }
    }

    public String getText() {
        // Reads the EditText rather than the text field and trims surrounding whitespace; null
        // only when no EditText has been built.
        return editText==null?null:editText.getText().toString().trim();
    }
    public void setTvWidth(int tvWidth) {
        // The argument is in sp and converted to pixels; cells are resized in place without a
        // rebuild.
        this.tvWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tvWidth, getResources()
                .getDisplayMetrics());
        for(int i=0;i<codeLength;i++) {
            LinearLayout.LayoutParams tvLayoutParams = (LinearLayout.LayoutParams) tvList.get(i).getLayoutParams();
            tvLayoutParams.width=this.tvWidth;
            tvList.get(i).setLayoutParams(tvLayoutParams);
        }
    }

    public void setTvHeight(int tvHeight) {
        // Only the cells change height here; the EditText keeps the height it got in addEditText.
        this.tvHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, tvHeight, getResources()
                .getDisplayMetrics());
        for(int i=0;i<codeLength;i++) {
            LinearLayout.LayoutParams tvLayoutParams = (LinearLayout.LayoutParams) tvList.get(i).getLayoutParams();
            tvLayoutParams.height=this.tvHeight;
            tvList.get(i).setLayoutParams(tvLayoutParams);
        }
    }

    public void setCodeStyle(int codeStyle) {

        // The rebuild creates a fresh empty EditText, so any typed input is discarded.
        this.codeStyle = codeStyle;
        initView();
    }
    public void setCodeTextSize(float codeTextSize) {
        // Converted from sp to pixels and truncated to an int; for example 20 sp at a scale of 2
        // gives 40 px.
        this.codeTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, codeTextSize, getResources()
                .getDisplayMetrics());
        for(int i=0;i<codeLength;i++) {
            tvList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX,this.codeTextSize);
        }
    }
    public void setCodeTextColor(int codeTextColor) {
        this.codeTextColor = codeTextColor;
        for(int i=0;i<codeLength;i++) {
            tvList.get(i).setTextColor(this.codeTextColor);
        }
    }
    public void setCodeMargin(int codeMargin) {
        this.codeMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, codeMargin, getResources()
                .getDisplayMetrics());
        // Keeps the same margin rule as addCodeViews, with no right margin on the last cell.
        for(int i=0;i<codeLength;i++) {
            LinearLayout.LayoutParams tvLayoutParams = (LinearLayout.LayoutParams) tvList.get(i).getLayoutParams();
            if(i == codeLength-1){
                tvLayoutParams.rightMargin = 0;
            }else{
                tvLayoutParams.rightMargin= this.codeMargin;
            }
            tvList.get(i).setLayoutParams(tvLayoutParams);
        }
    }
    public void setCodeLength(int codeLength) {
        // Values below 1 are ignored, since initView needs at least one cell for focusItem(0).
        if(codeLength<1)return;
        this.codeLength = codeLength;
        // Reset here because initView creates an empty EditText without firing the watcher.
        text = "";
        initView();
    }
    public void setBgFocus(int drawableId) {

        // Marking the side as set keeps style and color setters from replacing it; updateFocus
        // then pushes the new drawable onto every cell.
        this.bgFocusDrawable = getResources().getDrawable(drawableId);
        bgFocusSet=true;
        updateFocus();
    }
    public void setBgNormal(int drawableId) {

        this.bgNormalDrawable = getResources().getDrawable(drawableId);
        bgNormalSet=true;
        updateFocus();
    }
    public void setBgNormal(Drawable drawable) {

        if(drawable!=null){
            this.bgNormalDrawable =drawable ;
            bgNormalSet=true;
        }else{
            // A null argument restores the built-in rectangle drawable and hands it back to
            // applyBackgroundStyle and applyStrokeColors; no recolor runs here.
            this.bgNormalSet = false;
            this.bgNormalDrawable = getResources().getDrawable(R.drawable.verify_rectangel_bg_normal);

        }
        updateFocus();
    }
    public void setBgFocus(Drawable drawable) {

        if(drawable!=null) {
            this.bgFocusDrawable = drawable;
            bgFocusSet = true;
        }else {
            // A null argument only clears the flag; the current focus drawable stays until
            // applyBackgroundStyle runs in a rebuild.
            bgFocusSet = false;
        }
        updateFocus();
    }
    public void setNormalContentColor(int normalContentColor) {
        this.normalContentColor = normalContentColor;
        // applyStrokeColors changes the shared drawables and updateFocus reassigns them to the
        // cells so the change is drawn; a side set from outside is left untouched.
        applyStrokeColors();
        updateFocus();
    }
    public void setNormalStrokeColor(int normalStrokeColor) {
        this.normalStrokeColor = normalStrokeColor;
        applyStrokeColors();
        updateFocus();
    }
    public void setFocusContentColor(int focusContentColor) {
        this.focusContentColor = focusContentColor;
        applyStrokeColors();
        updateFocus();
    }
    public void setFocusStrokeColor(int focusStrokeColor) {
        this.focusStrokeColor = focusStrokeColor;
        applyStrokeColors();
        updateFocus();
    }
    public void setBold(Boolean bold) {
        this.isBold = bold;
        for (int i = 0; i < codeLength; i++) {
            // Unlike addCodeViews, this also sets the normal typeface, so bold can be switched
            // off.
            tvList.get(i).setTypeface(isBold ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }
    public void setStrokeSize(int strokeSize) {
        // The argument is in sp; applyStrokeColors is what writes the new width into the built-in
        // drawables.
        this.strokeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, strokeSize, getResources()
                .getDisplayMetrics());
        applyStrokeColors();
        updateFocus();
    }
    /**
     * Switching input type clears the input, and text is reset with it.
     */
    public void setNumber(Boolean number) {
        this.isNumber = number;
        editText.setInputType(isNumber == true ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
        // Clearing the EditText fires the watcher, which blanks every cell and focuses cell 0.
        editText.setText("");
        text = "";
    }

    public void setShowPwd(Boolean showPwd) {
        this.isShowPwd = showPwd;
        // Setting the same text again fires the watcher, which redraws every cell as dots or
        // characters under the new mode.
        editText.setText(text);
    }
    public void setText(String text) {
        this.text = text;
        // The length filter may cut the string to codeLength, and the watcher then overwrites text
        // with what the EditText holds, or with "" when it is empty.
        editText.setText(text);
    }



    @Override
    public void setOnVCodeCompleteListener(VCodeCompleteListener VCodeCompleteListener) {
    }
}
