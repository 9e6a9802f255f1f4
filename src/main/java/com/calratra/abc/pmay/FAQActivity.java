/*
 * Builds one FAQModel per entry of the faq_questions resource array, paired with the answer at the
 * same index in faq_answers, and shows them in a vertical RecyclerView through FAQAdapter.
 */
package com.calratra.abc.pmay;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.calratra.abc.pmay.adapter.FAQAdapter;
import com.calratra.abc.pmay.model.FAQModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the FAQ, numbered from 1.
 */
public class FAQActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.faq_activity));

        String[] questions = getResources().getStringArray(R.array.faq_questions);
        String[] answers = getResources().getStringArray(R.array.faq_answers);
        List<FAQModel> faqModels = new ArrayList<>();
        // The loop runs over questions, so faq_answers needs at least as many entries. Number i +
        // 1 makes index 0 show as "1".
        for (int i = 0; i < questions.length; i++) {
            FAQModel faqModel = new FAQModel();
            faqModel.setQuestionNumber(String.valueOf(i + 1));
            faqModel.setQuestion(questions[i]);
            faqModel.setQuestAns(answers[i]);
            faqModels.add(faqModel);
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new FAQAdapter(this, faqModels));
    }
}
