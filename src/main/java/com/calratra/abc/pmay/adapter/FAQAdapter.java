/*
 * Binds a list of FAQ entries to RecyclerView rows, each showing a numbered question and an answer
 * that can be expanded. onCreateViewHolder inflates faq_list_item and onBindViewHolder fills both
 * texts and collapses the answer. Each ViewHolder then toggles its own answer when its row layout
 * is tapped.
 */
package com.calratra.abc.pmay.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calratra.abc.pmay.R;
import com.calratra.abc.pmay.model.FAQModel;

import java.util.List;

public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.ViewHolder> {
    private Context context;
    /**
     * Holds the caller's list itself rather than a copy; getItemCount reads its size live, so the
     * caller must notify the adapter after changing the list for the rows to match.
     */
    private List<FAQModel> faqModelsM;
    FAQModel faqModel;

    public FAQAdapter(Context context, List<FAQModel> faqModels) {
        this.context = context;
        this.faqModelsM = faqModels;
        faqModel = new FAQModel();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Example: question number 3 with text "Who applies?" shows as "Q3. Who applies?". The
        // answer gets an "Ans: " prefix and starts hidden, also in a row recycled from another entry.
        holder.question.setText("Q" + (faqModelsM.get(position).getQuestionNumber()) + ". " + faqModelsM.get(position).getQuestion());
        holder.answer.setText("Ans: " + faqModelsM.get(position).getQuestAns());
        // Because every bind resets this, a row the user expanded collapses again once it scrolls
        // off and is rebound.
        holder.answer.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return faqModelsM.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView question, answer;
        LinearLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.question);
            answer = itemView.findViewById(R.id.answer);
            itemLayout = itemView.findViewById(R.id.ll1);

            // Only taps on the ll1 layout reach onClick; the listener is set once per holder and
            // serves whichever entry the holder shows.
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.ll1) {
                // Toggles between VISIBLE and GONE, so the hidden answer takes no space; an
                // INVISIBLE answer would count as hidden and become VISIBLE.
                if (answer.getVisibility() == View.VISIBLE) {
                    answer.setVisibility(View.GONE);
                } else {
                    answer.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
