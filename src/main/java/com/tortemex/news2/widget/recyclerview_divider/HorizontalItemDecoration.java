package com.tortemex.news2.widget.recyclerview_divider;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Space of {@code spacing} px between the cards of a horizontal list (none before the first). */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public HorizontalItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(parent.getChildAdapterPosition(view) > 0 ? spacing : 0, 0, 0, 0);
    }
}
