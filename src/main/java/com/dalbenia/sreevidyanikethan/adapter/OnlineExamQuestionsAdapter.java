/*
 * Builds one ViewPager page per exam question and keeps each page's answer controls in step with
 * that question's model object, so answers survive pages being destroyed and rebuilt.
 * instantiateItem inflates the page and fills in the question number and HTML text. It then adds
 * radio buttons, check boxes or a letter-limited text field by question type, first restoring the
 * stored answer and then attaching the listener that writes changes back. The list is held in a
 * static field, so getQuestionsList returns the list of the most recently constructed adapter to
 * whichever screen reads the answers.
 */
package com.dalbenia.sreevidyanikethan.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.model.OnlineExamQuestionModelClass;

import java.util.ArrayList;

/**
 * One page per online exam question. The answer controls write into the question's model:
 * single choice (types 1 and 5) the chosen option number, multiple choice (type 2) the set of
 * chosen option numbers, typed text (type 3) the letters typed, without the answer's blanks,
 * which the exam screen puts back. Option numbers are 1-based.
 */
public class OnlineExamQuestionsAdapter extends PagerAdapter {
    /**
     * Static, so it is shared by every instance and replaced by each constructor call; readers get
     * the list of the last adapter built.
     */
    private static ArrayList<OnlineExamQuestionModelClass> questionsList;
    private Context context;
    private LayoutInflater inflater;

    public OnlineExamQuestionsAdapter(Context context, ArrayList<OnlineExamQuestionModelClass> questionsList) {
        this.context = context;
        OnlineExamQuestionsAdapter.questionsList = questionsList;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /** The list the adapter was built with; its items hold the answers given. */
    public static ArrayList<OnlineExamQuestionModelClass> getQuestionsList() {
        return questionsList;
    }

    @Override
    public int getCount() {
        // The number of pages is the number of questions, including those whose type gets no
        // answer control.
        return questionsList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated page itself as the key object, so identity is the
        // match test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final OnlineExamQuestionModelClass question = questionsList.get(position);
        // Inflated unattached and added to the container at the end, once all answer controls are
        // in place.
        View page = inflater.inflate(R.layout.page_online_exam_question, container, false);
        ((TextView) page.findViewById(R.id.question_number)).setText("Question " + (position + 1) + " of " + getCount());
        ((TextView) page.findViewById(R.id.question_text)).setText(fromHtml(question.getQuestion()));
        LinearLayout answerLL = page.findViewById(R.id.answer_ll);

        String[] options = question.getOptions();
        int type = question.getQuestionType();
        // Types 1 and 5 share the radio layout; a type outside 1, 2, 3 and 5 gets a page with only
        // the question text.
        if (type == 1 || type == 5) {
            RadioGroup group = new RadioGroup(context);
            for (int i = 0; i < options.length; i++) {
                // Empty or null options get no button, but the loop index still counts them, so
                // option numbers keep their place: options {"A", "", "C"} give tags "1" and "3".
                if (options[i] == null || options[i].length() == 0) continue;
                RadioButton button = new RadioButton(context);
                // A RadioGroup tracks the checked button by id, so every button needs a unique id
                // for the listener's checkedId lookup to work.
                button.setId(View.generateViewId());
                button.setText(fromHtml(options[i]));
                button.setTag(String.valueOf(i + 1));
                // The stored answer is restored before the listener is attached, so restoring does
                // not write back into the model.
                button.setChecked(String.valueOf(i + 1).equals(question.getSelectedAnswerNo()));
                group.addView(button);
            }
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View checked = group.findViewById(checkedId);
                    // When the group is cleared, checkedId is -1, the lookup returns null and the
                    // stored answer becomes "".
                    question.setSelectedAnswerNo(checked != null ? (String) checked.getTag() : "");
                }
            });
            answerLL.addView(group);
        } else if (type == 2) {
            for (int i = 0; i < options.length; i++) {
                if (options[i] == null || options[i].length() == 0) continue;
                // Captured per option so each listener adds or removes its own 1-based option
                // number.
                final int optionNo = i + 1;
                CheckBox checkBox = new CheckBox(context);
                checkBox.setText(fromHtml(options[i]));
                // Restored before the listener is set, so rebuilding the page does not change the
                // stored selection.
                checkBox.setChecked(question.getSelectedCheckboxPosList().contains(optionNo));
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            question.getSelectedCheckboxPosList().add(optionNo);
                        } else {
                            question.getSelectedCheckboxPosList().remove(optionNo);
                        }
                    }
                });
                answerLL.addView(checkBox);
            }
        } else if (type == 3) {
            // One letter per place of the answer, as in "_ _ _  _ _"; blanks are not typed.
            String answer = question.getAnswerNo() != null ? question.getAnswerNo() : "";
            // Hint and letter count come from the expected answer: "New Delhi" gives "_ _ _   _ _
            // _ _ _" and letters = 8.
            StringBuilder hint = new StringBuilder();
            int letters = 0;
            for (int i = 0; i < answer.length(); i++) {
                if (answer.charAt(i) == ' ') {
                    hint.append("  ");
                } else {
                    hint.append("_ ");
                    letters++;
                }
            }
            EditText input = new EditText(context);
            input.setHint(hint.toString().trim());
            input.setSingleLine(true);
            // With an empty or all-blank answer letters stays 0 and no length limit is set.
            if (letters > 0) {
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(letters)});
            }
            // Set before the watcher is added, so putting back the stored text does not trigger a
            // write.
            input.setText(question.getInputOtpText());
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Spaces the user types are dropped as well, so "Ne w" is stored as "New".
                    question.setInputOtpText(s.toString().replace(" ", ""));
                }
            });
            answerLL.addView(input);
        }
        container.addView(page);
        return page;
    }

    private static CharSequence fromHtml(String text) {
        // Null question or option text shows as empty instead of failing inside Html.fromHtml.
        return text == null ? "" : Html.fromHtml(text);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The removed page's answers remain in the model, and the next instantiateItem for this
        // position rebuilds from them.
        container.removeView((View) object);
    }
}
