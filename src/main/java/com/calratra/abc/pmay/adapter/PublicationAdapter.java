/*
 * Shows a list of entries as tappable cards, each with its title text on a randomly colored
 * background, and opens NewsDetail for the tapped entry. It reuses FAQModel as the item type:
 * getQuestion supplies the card text and getQuestAns supplies the value passed on as the "url"
 * extra.
 */
package com.calratra.abc.pmay.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calratra.abc.pmay.NewsDetail;
import com.calratra.abc.pmay.R;
import com.calratra.abc.pmay.model.FAQModel;

import java.util.List;
import java.util.Random;

public class PublicationAdapter extends RecyclerView.Adapter<PublicationAdapter.ViewHolder> {
    private Context context;
    /**
     * Kept by reference, not copied; rows follow this list's current size and contents.
     */
    private List<FAQModel> faqModelsM;
    FAQModel faqModel;

    public PublicationAdapter(Context context, List<FAQModel> faqModels) {
        this.context = context;
        this.faqModelsM = faqModels;
        faqModel = new FAQModel();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Random rnd = new Random();
        // Alpha 255 keeps the color opaque, and each channel is 0 to 255; for example 10, 200 and
        // 30 give 0xFF0AC81E. A new color is drawn on every bind, so a card can change color when
        // it is scrolled away and rebound.
        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        holder.mainText.setText(faqModelsM.get(position).getQuestion());
        holder.colorBackground.setBackgroundColor(color);
    }

    @Override
    public int getItemCount() {
        return faqModelsM.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView  mainText;
        LinearLayout itemLayout;
        LinearLayout colorBackground;

        public ViewHolder(View itemView) {
            super(itemView);

            mainText = itemView.findViewById(R.id.mainText);
            itemLayout = itemView.findViewById(R.id.ll1);
            colorBackground = itemView.findViewById(R.id.lLBg);

            itemLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.ll1) {
                Intent intent = new Intent(context,NewsDetail.class);
                // The position is read when the tap happens, not captured at bind time, so it
                // points at whatever entry the holder currently shows; context is the enclosing
                // adapter's field.
                intent.putExtra("url", faqModelsM.get(getAdapterPosition()).getQuestAns());
                // The flag is put as a String, so reading it as an int extra would not find it.
                intent.putExtra("flagUrl", "2");
                context.startActivity(intent);
            }
        }
    }
}
