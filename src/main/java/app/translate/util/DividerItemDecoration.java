/*
 * Draws a divider drawable beneath each visible row of a RecyclerView, spanning the list's width
 * inside its horizontal padding.
 */
package app.translate.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import rendanix.languagetranslator.R;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {
   private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
   private Drawable divider;

   public DividerItemDecoration(Context context) {
      this.divider = ContextCompat.getDrawable(context, R.drawable.divider);
   }

   @Override
   public final void onDraw(Canvas c, RecyclerView parent) {
      int left = parent.getPaddingLeft();
      int right = parent.getWidth() - parent.getPaddingRight();
      int childCount = parent.getChildCount();
      for(int i = 0; i < childCount; ++i) {
         View child = parent.getChildAt(i);
         // The divider starts below the row's bottom margin and is as tall as the drawable. For
         // example, a row ending at 200 px with an 8 px margin and a 2 px drawable gets a divider
         // from 208 to 210.
         int top = child.getBottom() + ((RecyclerView.LayoutParams)child.getLayoutParams()).bottomMargin;
         int bottom = top + this.divider.getIntrinsicHeight();
         this.divider.setBounds(left, top, right, bottom);
         this.divider.draw(c);
      }
   }
}
