/*
 * Checks two list adapters in FAQActivity's RecyclerView. FAQ rows are numbered from 1, and
 * tapping a row expands or collapses its answer; rebinding a row must collapse it. A
 * PublicationAdapter row opens NewsDetail with its URL, and NewsDetail loads that URL in its
 * WebView.
 */
package com.calratra.abc.pmay;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calratra.abc.pmay.adapter.PublicationAdapter;
import com.calratra.abc.pmay.model.FAQModel;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FaqAndNewsTest extends PmayTestBase {

    /**
     * RecyclerView only creates rows after measure and layout. Fixed 480 by 1600 bounds leave room
     * for the rows the tests read.
     */
    static RecyclerView laidOut(FAQActivity faq) {
        RecyclerView list = faq.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    @Test
    public void faqRowsAreNumberedAndTapShowsThenHidesTheAnswer() {
        FAQActivity faq = Robolectric.setupActivity(FAQActivity.class);
        RecyclerView list = laidOut(faq);
        String[] questions = faq.getResources().getStringArray(R.array.faq_questions);
        assertEquals(questions.length, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        // Position 0 is shown as "Q1. ", so numbering starts at 1.
        assertEquals("Q1. " + questions[0], ((TextView) row.findViewById(R.id.question)).getText().toString());
        View answer = row.findViewById(R.id.answer);
        assertEquals("Ans: " + faq.getResources().getStringArray(R.array.faq_answers)[0], ((TextView) answer).getText().toString());

        // Each tap on ll1 toggles the answer: the first shows it, the second hides it.
        row.findViewById(R.id.ll1).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        row.findViewById(R.id.ll1).performClick();
        assertEquals(View.GONE, answer.getVisibility());

        row.findViewById(R.id.ll1).performClick();
        // Opens the answer, then binds the same holder to position 1. The answer must be hidden
        // again so a recycled row does not keep its expanded state.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 1);
        assertEquals(View.GONE, answer.getVisibility());
    }

    @Test
    public void aPublicationRowOpensItsPage() {
        FAQActivity screen = Robolectric.setupActivity(FAQActivity.class);
        FAQModel first = new FAQModel(), second = new FAQModel();
        first.setQuestion("Scheme guidelines");
        first.setQuestAns("https://example.org/guidelines");
        second.setQuestion("Annual report");
        second.setQuestAns("https://example.org/report");
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Swaps in a PublicationAdapter. Here setQuestAns holds the page URL and setQuestion holds
        // the row title.
        list.setAdapter(new PublicationAdapter(screen, Arrays.asList(first, second)));
        View row = laidOut(screen).getChildAt(1);
        assertEquals("Annual report", ((TextView) row.findViewById(R.id.mainText)).getText().toString());

        row.findViewById(R.id.ll1).performClick();
        Intent page = nextStarted(screen);
        assertEquals(NewsDetail.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org/report", page.getStringExtra("url"));
        NewsDetail detail = Robolectric.buildActivity(NewsDetail.class, page).setup().get();
        // The detail screen loads the URL it was given in its WebView.
        assertEquals("https://example.org/report", shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
