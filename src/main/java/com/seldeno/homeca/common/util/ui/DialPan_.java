/*
 * Turns DialPan into a working keypad by inflating R.layout.dialpan into itself, binding its
 * buttons and panel, and wiring their clicks to DialPan's keyPressed, inputText, numberEdit and
 * dialListener. Each constructor registers the view with its own OnViewChangedNotifier. The first
 * onFinishInflate inflates the layout and fires notifyViewChanged, which calls onViewChanged,
 * where views are looked up and listeners attached. The static build factories call
 * onFinishInflate right after construction, so views created in code get the same setup as views
 * inflated from XML.
 */
package com.seldeno.homeca.common.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DialPan_
    extends DialPan
    implements HasViews, OnViewChangedListener
{

    /**
     * Set on the first onFinishInflate so a repeated call never inflates the layout a second time
     * or attaches listeners again.
     */
    private boolean initialized = false;
    /**
     * Per-instance notifier; init_ registers this view on it, and onFinishInflate fires it once
     * the layout exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DialPan_(Context context) {
        super(context);
        init_();
    }

    public DialPan_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public DialPan_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Code-created views get no onFinishInflate from an inflater, so the factory calls it itself
     * to inflate the layout and bind views before returning.
     */
    public static DialPan build(Context context) {
        DialPan_ instance = new DialPan_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!initialized) {
            initialized = true;
            // Passing this as the root attaches the layout's children directly to this view, so
            // internalFindViewById can find them.
            inflate(getContext(), R.layout.dialpan, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        // The superclass hook runs after binding, so DialPan's own onFinishInflate already sees
        // the bound button and panel fields.
        super.onFinishInflate();
    }

    private void init_() {
        // registerOnViewChangedListener works on the notifier currently installed as the static
        // one, so this instance's notifier is swapped in for the call and the previous one is
        // restored afterwards, leaving other views' registration unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: asking for the wrong view type fails with ClassCastException at
        // the caller's assignment, not here.
        return ((T) findViewById(id));
    }

    public static DialPan build(Context context, AttributeSet attrs) {
        DialPan_ instance = new DialPan_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static DialPan build(Context context, AttributeSet attrs, int defStyle) {
        DialPan_ instance = new DialPan_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout yields null. Each listener block below checks its button
        // for null and skips it, so a layout may leave out any of these buttons.
        dialNum1Button = ((Button) hasViews.internalFindViewById(R.id.dialNum1));
        dialNum2Button = ((Button) hasViews.internalFindViewById(R.id.dialNum2));
        dialNum3Button = ((Button) hasViews.internalFindViewById(R.id.dialNum3));
        dialNum4Button = ((Button) hasViews.internalFindViewById(R.id.dialNum4));
        dialNum5Button = ((Button) hasViews.internalFindViewById(R.id.dialNum5));
        dialNum6Button = ((Button) hasViews.internalFindViewById(R.id.dialNum6));
        dialNum7Button = ((Button) hasViews.internalFindViewById(R.id.dialNum7));
        dialNum8Button = ((Button) hasViews.internalFindViewById(R.id.dialNum8));
        dialNum9Button = ((Button) hasViews.internalFindViewById(R.id.dialNum9));
        dialStarButton = ((Button) hasViews.internalFindViewById(R.id.dialx));
        dialNum0Button = ((Button) hasViews.internalFindViewById(R.id.dialNum0));
        dialHashButton = ((Button) hasViews.internalFindViewById(R.id.dialj));
        dialHideButton = ((Button) hasViews.internalFindViewById(R.id.dialHide));
        dialCallButton = ((Button) hasViews.internalFindViewById(R.id.dialCall));
        dialDeleteButton = ((Button) hasViews.internalFindViewById(R.id.dialDel));
        dialShowButton = ((Button) hasViews.internalFindViewById(R.id.dialShow));
        dialPanel = ((LinearLayout) hasViews.internalFindViewById(R.id.dialPan));
        // Each digit button sends the digit as an int to keyPressed and the same character to
        // inputText, in that order.
        if (dialNum0Button != null) {
            dialNum0Button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialPan pan = DialPan_.this;
                    pan.keyPressed(0);
                    pan.inputText("0");
                }
            });
        }
        if (dialNum1Button != null) {
            dialNum1Button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialPan pan = DialPan_.this;
                    pan.keyPressed(1);
                    pan.inputText("1");
                }
            });
        }
        if (dialNum2Button != null) {
            dialNum2Button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialPan pan = DialPan_.this;
                    pan.keyPressed(2);
                    pan.inputText("2");
                }
            });
        }
        if (dialNum3Button != null) {
            dialNum3Button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialPan pan = DialPan_.this;
                    pan.keyPressed(3);
                    pan.inputText("3");
                }
            });
        }
        if (dialNum4Button != null) {
            dialNum4Button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialPan pan = DialPan_.this;
                    pan.keyPressed(4);
                    pan.inputText("4");
                }
            });
        }
        if (dialNum5Button != null) {
            dialNum5Button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialPan pan = DialPan_.this;
                    pan.keyPressed(5);
                    pan.inputText("5");
                }
            });
        }
        if (dialNum6Button != null) {
            dialNum6Button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialPan pan = DialPan_.this;
                    pan.keyPressed(6);
                    pan.inputText("6");
                }
            });
        }
        if (dialNum7Button != null) {
            dialNum7Button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialPan pan = DialPan_.this;
                    pan.keyPressed(7);
                    pan.inputText("7");
                }
            });
        }
        if (dialNum8Button != null) {
            dialNum8Button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialPan pan = DialPan_.this;
                    pan.keyPressed(8);
                    pan.inputText("8");
                }
            });
        }
        if (dialNum9Button != null) {
            dialNum9Button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialPan pan = DialPan_.this;
                    pan.keyPressed(9);
                    pan.inputText("9");
                }
            });
        }
        // Star and hash have no digit value, so they send 11 and 12 to keyPressed while inserting
        // "*" and "#" as text.
        if (dialStarButton != null) {
            dialStarButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialPan pan = DialPan_.this;
                    pan.keyPressed(11);
                    pan.inputText("*");
                }
            });
        }
        if (dialHashButton != null) {
            dialHashButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialPan pan = DialPan_.this;
                    pan.keyPressed(12);
                    pan.inputText("#");
                }
            });
        }
        if (dialDeleteButton != null) {
            dialDeleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    EditText numberEdit = DialPan_.this.numberEdit;
                    // Deletes one character before the cursor. For example, with text "1234" and
                    // the cursor at 3, this gives "12" + "4" = "124", with the cursor at 2. At
                    // position 0 there is nothing before the cursor, so nothing happens.
                    int selectionStart = numberEdit.getSelectionStart();
                    // remove the character in front of the cursor
                    if (selectionStart > 0) {
                        String text = numberEdit.getText().toString();
                        selectionStart--;
                        // The second getSelectionStart still returns the original cursor, because
                        // setText has not run yet when the argument is built.
                        numberEdit.setText(text.substring(0, selectionStart) + text.substring(numberEdit.getSelectionStart(), text.length()));
                        // setText moves the cursor, so it is put back where the deleted character
                        // was.
                        numberEdit.setSelection(selectionStart, selectionStart);
                    }
                }
            });
            // A long press clears the whole number. Returning true consumes the event, so the
            // single-character delete click does not also fire.
            dialDeleteButton.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    DialPan_.this.numberEdit.setText("");
                    return true;
                }
            });
        }
        if (dialCallButton != null) {
            dialCallButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialPan pan = DialPan_.this;
                    // dialListener must be set before Call is tapped; it receives the full text of
                    // numberEdit, which may be empty.
                    pan.dialListener.dial(pan.numberEdit.getText().toString());
                }
            });
        }
        if (dialHideButton != null) {
            dialHideButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialPan pan = DialPan_.this;
                    // Hide and Show are a pair: hiding collapses the panel and reveals the Show
                    // button, and the Show handler below reverses both.
                    pan.dialPanel.setVisibility(View.GONE);
                    pan.dialShowButton.setVisibility(View.VISIBLE);
                }
            });
        }
        if (dialShowButton != null) {
            dialShowButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    DialPan pan = DialPan_.this;
                    pan.dialPanel.setVisibility(View.VISIBLE);
                    pan.dialShowButton.setVisibility(View.GONE);
                }
            });
        }
    }

}
