/*
 * Reads the starting text from the arguments in init, then fills the field in initViews. If the
 * text equals the hint string, the field is left empty and shows that string as its hint instead.
 * A text watcher keeps the character counter and the submit colour in step with each edit. Submit
 * refuses empty text; cancel closes without setting a result.
 */
package com.uf.publiclibrary.fragment.video;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.uf.basiclibrary.base.BaseFragment;
import com.uf.basiclibrary.utils.ToastUtils;
import com.uf.publiclibrary.R;

/**
 * Edits one line of text passed in under "input" and returns it under the same key with result
 * code RESULT_OK.
 */
public class TextInputFragment extends BaseFragment {

    private EditText inputView;
    private TextView cancelView, submitView, countView;

    public TextInputFragment() {
        // Required empty public constructor
    }

    public static TextInputFragment newInstance(Bundle bundle) {
        TextInputFragment fragment = new TextInputFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Overwritten by init with the "input" argument. Arguments must therefore be supplied through
     * newInstance and hold that string, because initViews calls equals on it.
     */
    String initialText = "";

    @Override
    protected void init() {
        initialText = getArguments().getString("input");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_text_input;
    }

    @Override
    protected void initViews() {
        countView = rootView.findViewById(R.id.num_text);
        inputView = rootView.findViewById(R.id.input);
        cancelView = rootView.findViewById(R.id.cancel);
        submitView = rootView.findViewById(R.id.submit);

        // A starting value equal to the hint string is treated as no text: the field starts empty
        // and shows that string as its hint.
        if (initialText.equals("\u8bf7\u8f93\u5165\u6587\u5b57")) {
            inputView.setText("");
            inputView.setHint("\u8bf7\u8f93\u5165\u6587\u5b57");
        } else {
            inputView.setText(initialText);
        }

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the length over a fixed 20, so "hello" gives 5/20. The watcher
                // is added after setText, so the counter and colour are not updated for the
                // starting text until the first edit.
                String text = inputView.getText().toString();
                int length = text.length();
                if (length > 0) {
                    countView.setText(length + "/20");
                } else {
                    countView.setText("0/20");
                }
                // Submit turns white for non-empty text and back to the three colour when empty,
                // which matches the empty check made on submit.
                if (text.length() > 0) {
                    submitView.setTextColor(ContextCompat.getColor(getThisContext(), R.color.white));
                } else {
                    submitView.setTextColor(ContextCompat.getColor(getThisContext(), R.color.three));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = inputView.getText().toString();
                // Empty text shows a toast and keeps the fragment open without setting any result.
                if (TextUtils.isEmpty(input)) {
                    ToastUtils.show(getThisContext(), "\u8bf7\u8f93\u5165\u6587\u5b57");
                    return;
                }

                Bundle data = new Bundle();
                data.putString("input", input);
                setFragmentResult(RESULT_OK, data);
                pop();
            }
        });
    }

    @Override
    protected void initDataBind() {

    }

}
