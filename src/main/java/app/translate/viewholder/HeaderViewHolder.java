package app.translate.viewholder;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import model.ChatItem;
import model.Message;

import rendanix.languagetranslator.R;

/**
 * Header row showing source and target text, language name and flag, plus an arrow that expand() and
 * collapse() turn by half a turn.
 */
public final class HeaderViewHolder extends GroupViewHolder {
   /**
    * The adapter also uses this to resolve flag drawables by name.
    */
   public Context context;
   public TextView toLanguageText;
   public TextView fromTitleText;
   public TextView fromLanguageText;
   public ImageView fromFlagImage;
   public ImageView toFlagImage;
   public LinearLayout fromLayout;
   HeaderLanguageListener listener;
   public TextView toTitleText;
   private ImageView arrowImage;

   public HeaderViewHolder(View itemView, Context context, HeaderLanguageListener listener) {
      super(itemView);
      this.context = context;
      this.listener = listener;
      this.fromTitleText = (TextView) itemView.findViewById(R.id.from_title_txtv);
      this.fromLanguageText = (TextView) itemView.findViewById(R.id.from_language_txtv);
      this.fromFlagImage = (ImageView) itemView.findViewById(R.id.from_flag_imgv);
      this.toTitleText = (TextView) itemView.findViewById(R.id.to_title_txtv);
      this.toLanguageText = (TextView) itemView.findViewById(R.id.to_language_txtv);
      this.toFlagImage = (ImageView) itemView.findViewById(R.id.to_flag_imgv);
      this.arrowImage = (ImageView) itemView.findViewById(R.id.arrow_imgv);
      this.fromLayout = (LinearLayout) itemView.findViewById(R.id.from_language_ll);
   }

   @Override
   public final void expand() {
      // Turns the arrow from 180 to 0 degrees about its own centre, with pivot 0.5 on both axes.
      RotateAnimation rotate = new RotateAnimation(180.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
      rotate.setDuration(300L);
      // Keeps the final angle after the 300 ms animation ends; without it the arrow snaps back.
      rotate.setFillAfter(true);
      rotate.setInterpolator(new LinearInterpolator());
      this.arrowImage.startAnimation(rotate);
   }

   @Override
   public final void collapse() {
      // Reverse of expand(): 0 to 180 degrees with the same pivot and timing.
      RotateAnimation rotate = new RotateAnimation(0.0F, 180.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
      rotate.setDuration(300L);
      rotate.setFillAfter(true);
      rotate.setInterpolator(new LinearInterpolator());
      this.arrowImage.startAnimation(rotate);
   }

   public interface HeaderLanguageListener {
      void onLanguageClick(Message message);
   }

   // Passes the item's source message to the header listener when the source row is tapped.
   public static final class FromLanguageClickListener implements View.OnClickListener {
      final HeaderViewHolder holder;
      final int position;
      final ChatItem chatItem;

      public FromLanguageClickListener(HeaderViewHolder holder, int position, ChatItem chatItem) {
         this.holder = holder;
         this.position = position;
         this.chatItem = chatItem;
      }

      @Override
      public final void onClick(View v) {
         // The listener may be null, in which case the tap is ignored.
         if (this.holder.listener != null) {
            this.holder.listener.onLanguageClick(this.chatItem.fromMessage);
         }
      }
   }
}
