/*
 * Keeps recipients as tokens in the text: each token is the text "name, " covered by a
 * RecipientSpan that holds the id and shades it. Tokens come from addToken, or from a picked
 * suggestion. convertSelectionToString first records the picked user, then replaceText deletes the
 * typed fragment and inserts the token there. A text watcher deletes any token whose text no
 * longer matches the text it was made with. getRecipientIds reads the ids back in text order.
 */
package com.quadedex.ufa.chips;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

import com.quadedex.ufa.gson.GsonSearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Recipient field: each recipient is a token "name, " marked with its id. Picking a suggestion
 * turns the typed text into a token; editing inside a token removes the whole token.
 */
public class RecipientEditTextView extends MultiAutoCompleteTextView {

    /**
     * The one tokenizer serves both the view's completion and replaceText, so both agree on where
     * the typed fragment starts.
     */
    private final CommaTokenizer tokenizer = new CommaTokenizer();
    /**
     * Set by convertSelectionToString and cleared by replaceText, so this depends on the view
     * calling them in that order for each pick.
     */
    private GsonSearchResult.User pickedUser;

    public RecipientEditTextView(Context context) {
        super(context);
        init();
    }

    public RecipientEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecipientEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTokenizer(tokenizer);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An edit inside a token changes its text; deleting the space of "Ana, " leaves
                // "Ana," which no longer equals span.text, so the rest of that token goes too.
                for (RecipientSpan span : s.getSpans(0, s.length(), RecipientSpan.class)) {
                    int start = s.getSpanStart(span);
                    int end = s.getSpanEnd(span);
                    if (!s.subSequence(start, end).toString().equals(span.text)) {
                        s.removeSpan(span);
                        // The delete changes the text again, so the loop stops after one removal
                        // instead of working on offsets the deletion has shifted.
                        s.delete(start, end);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Appends a token for the recipient.
     */
    public void addToken(String name, String id) {
        // Appended after whatever text is already there, including any half-typed fragment.
        insertToken(getText().length(), name, id);
    }

    /**
     * The ids of the tokens in text order, in a new list the caller may change.
     */
    public List<String> getRecipientIds() {
        final Editable text = getText();
        RecipientSpan[] spans = text.getSpans(0, text.length(), RecipientSpan.class);
        // Span order is not guaranteed to follow the text, so the spans are sorted by start
        // offset; offsets are non-negative, so the subtraction cannot overflow.
        Arrays.sort(spans, new Comparator<RecipientSpan>() {
            @Override
            public int compare(RecipientSpan a, RecipientSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        List<String> ids = new ArrayList<String>();
        for (RecipientSpan span : spans) {
            ids.add(span.id);
        }
        return ids;
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        // The id is not in the returned string, so the whole user is kept for replaceText.
        pickedUser = (GsonSearchResult.User) selectedItem;
        return super.convertSelectionToString(selectedItem);
    }

    /**
     * Called with the picked suggestion: the typed text is replaced by the user's token.
     */
    @Override
    protected void replaceText(CharSequence text) {
        // Clearing the input method's composing text first keeps the deleted range in step with
        // what is shown.
        clearComposingText();
        Editable editable = getText();
        int end = getSelectionEnd();
        // For "Ana, bo" with the cursor at 7, the comma tokenizer goes back past ", " to start 5,
        // deletes "bo", and inserts "Bob, " at 5.
        int start = tokenizer.findTokenStart(editable, end);
        editable.delete(start, end);
        // With no recorded pick, the typed fragment is only removed and no token is added.
        if (pickedUser != null) {
            insertToken(start, pickedUser.name, pickedUser.id);
            pickedUser = null;
        }
    }

    private void insertToken(int where, String name, String id) {
        // The trailing ", " lets the comma tokenizer begin a fresh fragment after the token.
        String tokenText = name + ", ";
        Editable editable = getText();
        editable.insert(where, tokenText);
        // The span covers exactly the inserted text. Exclusive on both ends, text typed at either
        // edge stays outside the token, while an edit inside changes its text and triggers its
        // removal.
        editable.setSpan(new RecipientSpan(tokenText, id), where, where + tokenText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The cursor goes to the end even when the token was inserted in the middle.
        setSelection(editable.length());
    }

    /**
     * Keeps the text the token was made with, so the watcher can tell when it has been edited.
     */
    private static class RecipientSpan extends BackgroundColorSpan {
        final String text;
        final String id;

        RecipientSpan(String text, String id) {
            super(0xFFD6D6D6);
            this.text = text;
            this.id = id;
        }
    }
}
