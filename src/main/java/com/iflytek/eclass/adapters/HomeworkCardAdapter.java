/*
 * Binds answer-card question items to list rows, picking one of five row layouts from each item's
 * type: single choice, multiple choice, true/false, subjective with pictures or attachments, and a
 * compound question handed to MyCardListView. The state integer sets the mode. In state 1 the
 * choice and judgment rows are editable, and taps write straight into the item data and then call
 * notifyDataSetChanged so every row is bound again. Other states show the stored answers read-only
 * with result marks. States 3 and 4 also show appraisal marks on subjective rows, and in state 3 a
 * tap is passed to HomeworkCardActivity. Each row's views are cached in a holder stored as the
 * row's tag and reused when ListView recycles the row.
 */
package com.iflytek.eclass.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.cyhl.sz.R;
import com.iflytek.eclass.databody.CardBaseQuestionData;
import com.iflytek.eclass.databody.CardChoiceData;
import com.iflytek.eclass.databody.CardComplexData;
import com.iflytek.eclass.databody.CardJudgmentData;
import com.iflytek.eclass.databody.CardMultiChoiceData;
import com.iflytek.eclass.databody.CardSubjectiveData;
import com.iflytek.eclass.models.DataForAnswerCard;
import com.iflytek.eclass.models.FeedModel;
import com.iflytek.eclass.mvc.EClassApplication;
import com.iflytek.eclass.utilities.LogUtil;
import com.iflytek.eclass.views.HomeworkCardActivity;
import com.iflytek.eclass.views.commenviews.CommonAttachView;
import com.iflytek.utilities.ABTextUtil;
import com.iflytek.utilities.MyGridView;
import com.iflytek.utilities.TransDataManager;

import java.util.ArrayList;

/**
 * ListView adapter for the answer card. getItemViewType must stay inside 0..VIEW_TYPE-1 for row
 * recycling to work.
 */
public class HomeworkCardAdapter extends BaseAdapter {
	private LayoutInflater mInflater;

	/**
	 * Items are held by reference, not copied. The click handlers change studentAnwserList and
	 * studentAnwser in place, so the caller's list sees every edit.
	 */
	private ArrayList<CardBaseQuestionData> list;

	/**
	 * Used to inflate rows and build picture adapters. It is cast to HomeworkCardActivity when an
	 * appraisal tap is forwarded.
	 */
	private Context context;

	private EClassApplication app;

	/**
	 * Must equal the number of TYPE_ constants, which run from 0 to 5, because ListView sizes its
	 * recycle pools from getViewTypeCount.
	 */
	final int VIEW_TYPE = 6;

	final int TYPE_0 = 0;
	final int TYPE_1 = 1;
	final int TYPE_2 = 2;
	final int TYPE_3 = 3;
	final int TYPE_4 = 4;
	final int TYPE_5 = 5;

	/**
	 * Mode flag read on every bind. The code gives meaning to 1 (editable answers), 3 (appraisal
	 * taps forwarded) and 4 (appraisal shown, taps only logged). Any other value gives read-only
	 * display.
	 */
	private int state = 0;
	
	@Override
	public int getItemViewType(int position) {
		// Maps item type 1..5 to TYPE_1..TYPE_5. Any other type, for example 0 or 7, maps to
		// TYPE_0.
		return list.get(position).getType() == 1 ? TYPE_1 : (list.get(position)
				.getType() == 2 ? TYPE_2 : (list.get(position).getType() == 3 ? TYPE_3
				: (list.get(position).getType() == 4 ? TYPE_4
						: (list.get(position).getType() == 5 ? TYPE_5 : TYPE_0))));
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	/**
	 * Holds the inflater and the application object, and fixes the starting mode. The mode can be
	 * changed later through setState.
	 */
	public HomeworkCardAdapter(Context context, ArrayList<CardBaseQuestionData> list, int state) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		app = (EClassApplication) context.getApplicationContext();
		this.state = state;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CardBaseQuestionData getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holder for single-choice rows. Index i of checks matches index i of the item's
	 * studentAnwserList.
	 */
	class ViewHolder1 {
		TextView id;

		TextView check1;
		TextView check2;
		TextView check3;
		TextView check4;
		TextView check5;
		TextView check6;
		TextView check7;
		TextView check8;
		TextView check9;
		TextView check10;

		/**
		 * Same ten views in order, so loops can pair option i with answer flag i.
		 */
		ArrayList<TextView> checks;

		TextView tip;

		ImageView result;
		
		TextView answer;
	}

	/**
	 * Holder for multiple-choice rows. It is built from the same layout as single choice, but a
	 * tap toggles options independently instead of exclusively.
	 */
	class ViewHolder2 {
		TextView id;
		TextView check1;
		TextView check2;
		TextView check3;
		TextView check4;
		TextView check5;
		TextView check6;
		TextView check7;
		TextView check8;
		TextView check9;
		TextView check10;

		ArrayList<TextView> checks;

		TextView tip;

		ImageView result;

		TextView answer;
	}

	/**
	 * Holder for true/false rows. checktrue stands for answer value 1 and checkfalse for answer
	 * value 2.
	 */
	class ViewHolder3 {
		TextView id;
		TextView checktrue;
		TextView checkfalse;
		ImageView result;

		TextView answer;
	}

	/**
	 * Holder for subjective rows. It holds typed answer text, a picture grid or an attachment
	 * view, and appraisal mark views.
	 */
	class ViewHolder4 {
		TextView textViewAnswer;// 作答后回显答案

		TextView id;

		MyGridView picgrid;
		
		CommonAttachView attach_layout;

		ImageView result;
		TextView resultButton;

		TextView comment;
		/**
		 * Rebuilt on every state-1 bind so a recycled row shows the current item's pictures.
		 */
		HomeworkCardPicGridAdapter adapter;
	}

	/**
	 * Holder for compound rows. The child questions are drawn by questionLayoutListView.
	 */
	class ViewHolder5 {
		LinearLayout questionLayout;
		LinearLayout questionLayoutList;
		TextView questionIndex;
		MyCardListView questionLayoutListView;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Only the holder that matches this row's view type is filled in. The other four stay null
		// for the whole call.
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		ViewHolder3 holder3 = null;
		ViewHolder4 holder4 = null;
		ViewHolder5 holder5 = null;
		
		int type = getItemViewType(position);

		// A new row is inflated and its holder is cached as the tag. A recycled row only needs its
		// tag cast back, which works because ListView only passes in a convertView built for the
		// same view type.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = mInflater.inflate(
						R.layout.homework_card_item_choice, parent, false);

				holder1 = new ViewHolder1();

				holder1.id = (TextView) convertView.findViewById(R.id.id);

				holder1.check1 = (TextView) convertView.findViewById(R.id.check1);
				holder1.check2 = (TextView) convertView.findViewById(R.id.check2);
				holder1.check3 = (TextView) convertView.findViewById(R.id.check3);
				holder1.check4 = (TextView) convertView.findViewById(R.id.check4);
				holder1.check5 = (TextView) convertView.findViewById(R.id.check5);
				holder1.check6 = (TextView) convertView.findViewById(R.id.check6);
				holder1.check7 = (TextView) convertView.findViewById(R.id.check7);
				holder1.check8 = (TextView) convertView.findViewById(R.id.check8);
				holder1.check9 = (TextView) convertView.findViewById(R.id.check9);
				holder1.check10 = (TextView) convertView.findViewById(R.id.check10);

				holder1.checks = new ArrayList<TextView>();
				holder1.checks.add(holder1.check1);
				holder1.checks.add(holder1.check2);
				holder1.checks.add(holder1.check3);
				holder1.checks.add(holder1.check4);
				holder1.checks.add(holder1.check5);
				holder1.checks.add(holder1.check6);
				holder1.checks.add(holder1.check7);
				holder1.checks.add(holder1.check8);
				holder1.checks.add(holder1.check9);
				holder1.checks.add(holder1.check10);

				holder1.tip = (TextView) convertView.findViewById(R.id.tip);

				holder1.result = (ImageView) convertView.findViewById(R.id.result);
				
				holder1.answer = (TextView) convertView.findViewById(R.id.answer);

				convertView.setTag(holder1);
				break;
			case TYPE_2:
				convertView = mInflater.inflate(
						R.layout.homework_card_item_choice, parent, false);

				holder2 = new ViewHolder2();

				holder2.id = (TextView) convertView.findViewById(R.id.id);

				holder2.check1 = (TextView) convertView.findViewById(R.id.check1);
				holder2.check2 = (TextView) convertView.findViewById(R.id.check2);
				holder2.check3 = (TextView) convertView.findViewById(R.id.check3);
				holder2.check4 = (TextView) convertView.findViewById(R.id.check4);
				holder2.check5 = (TextView) convertView.findViewById(R.id.check5);
				holder2.check6 = (TextView) convertView.findViewById(R.id.check6);
				holder2.check7 = (TextView) convertView.findViewById(R.id.check7);
				holder2.check8 = (TextView) convertView.findViewById(R.id.check8);
				holder2.check9 = (TextView) convertView.findViewById(R.id.check9);
				holder2.check10 = (TextView) convertView.findViewById(R.id.check10);

				holder2.checks = new ArrayList<TextView>();
				holder2.checks.add(holder2.check1);
				holder2.checks.add(holder2.check2);
				holder2.checks.add(holder2.check3);
				holder2.checks.add(holder2.check4);
				holder2.checks.add(holder2.check5);
				holder2.checks.add(holder2.check6);
				holder2.checks.add(holder2.check7);
				holder2.checks.add(holder2.check8);
				holder2.checks.add(holder2.check9);
				holder2.checks.add(holder2.check10);

				holder2.tip = (TextView) convertView.findViewById(R.id.tip);

				holder2.result = (ImageView) convertView.findViewById(R.id.result);
				
				holder2.answer = (TextView) convertView.findViewById(R.id.answer);

				convertView.setTag(holder2);
				break;
			case TYPE_3:
				convertView = mInflater.inflate(
						R.layout.homework_card_item_judgment, parent, false);

				holder3 = new ViewHolder3();
				holder3.id = (TextView) convertView.findViewById(R.id.id);

				holder3.checktrue = (TextView) convertView.findViewById(R.id.checktrue);
				holder3.checkfalse = (TextView) convertView
						.findViewById(R.id.checkfalse);

				holder3.result = (ImageView) convertView.findViewById(R.id.result);
				
				holder3.answer = (TextView) convertView.findViewById(R.id.answer);

				convertView.setTag(holder3);
				break;
			case TYPE_4:
				convertView = mInflater.inflate(
						R.layout.homework_card_item_subjective, parent, false);

				holder4 = new ViewHolder4();
				holder4.textViewAnswer = (TextView) convertView.findViewById(R.id.question_answer);
				holder4.id = (TextView) convertView.findViewById(R.id.id);

				holder4.picgrid = (MyGridView) convertView
						.findViewById(R.id.picgrid);
				holder4.attach_layout = (CommonAttachView) convertView
						.findViewById(R.id.attach_layout);

				holder4.result = (ImageView) convertView.findViewById(R.id.result);
				holder4.resultButton = (TextView) convertView
						.findViewById(R.id.resultbutton);
				holder4.comment = (TextView) convertView
						.findViewById(R.id.comment);

				// Whether the picture grid or the attachment view is shown is fixed here, when the
				// row is first inflated, using the state at that moment. Binding later only
				// replaces the grid adapter.
				if(state == 1){
					holder4.picgrid.setVisibility(View.VISIBLE);
					holder4.attach_layout.setVisibility(View.GONE);
					holder4.adapter = new HomeworkCardPicGridAdapter(context,
							((CardSubjectiveData) list.get(position)).piclist,
							true);
					holder4.adapter.setAdapterPosition(position);
					holder4.picgrid.setAdapter(holder4.adapter);
				}else{
					holder4.picgrid.setVisibility(View.GONE);
					holder4.attach_layout.setVisibility(View.VISIBLE);
				}
				convertView.setTag(holder4);
				
				break;
				
			case TYPE_5:
				convertView = mInflater.inflate(
						R.layout.homework_card_item_choice, parent, false);

				holder5 = new ViewHolder5();
				holder5.questionLayout = (LinearLayout) convertView.findViewById(R.id.questionLayout);
				holder5.questionLayoutList = (LinearLayout) convertView.findViewById(R.id.questionLayoutList);
				holder5.questionIndex = (TextView) convertView.findViewById(R.id.questionIndex);
				holder5.questionLayoutListView = (MyCardListView) convertView.findViewById(R.id.questionLayoutListView);
				// init runs once per new row. onGetView below runs on every bind.
				holder5.questionLayoutListView.init();
				
				convertView.setTag(holder5);
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				holder1 = (ViewHolder1) convertView.getTag();
				break;
			case TYPE_2:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			case TYPE_3:
				holder3 = (ViewHolder3) convertView.getTag();
				break;
			case TYPE_4:
				holder4 = (ViewHolder4) convertView.getTag();
				break;
			case TYPE_5:
				holder5 = (ViewHolder5) convertView.getTag();
				break;
			}
		}

		switch (type) {
		case TYPE_1:

			// Row labels count from 1, so position 0 shows "1.".
			holder1.id.setText(String.valueOf(position + 1) + ".");

			// Every option is hidden first because a recycled row may still show more options than
			// this item has.
			holder1.check10.setVisibility(View.GONE);
			holder1.check9.setVisibility(View.GONE);
			holder1.check8.setVisibility(View.GONE);
			holder1.check7.setVisibility(View.GONE);
			holder1.check6.setVisibility(View.GONE);
			holder1.check5.setVisibility(View.GONE);
			holder1.check4.setVisibility(View.GONE);
			holder1.check3.setVisibility(View.GONE);
			holder1.check2.setVisibility(View.GONE);
			holder1.check1.setVisibility(View.GONE);

			// The cases fall through on purpose, so the count shows options 1..n. For example,
			// optionNum 4 makes check4, check3, check2 and check1 visible. A value outside 1..10
			// leaves all ten hidden.
			switch (((CardChoiceData) list.get(position)).optionNum) {
			case 10:
				holder1.check10.setVisibility(View.VISIBLE);
			case 9:
				holder1.check9.setVisibility(View.VISIBLE);
			case 8:
				holder1.check8.setVisibility(View.VISIBLE);
			case 7:
				holder1.check7.setVisibility(View.VISIBLE);
			case 6:
				holder1.check6.setVisibility(View.VISIBLE);
			case 5:
				holder1.check5.setVisibility(View.VISIBLE);
			case 4:
				holder1.check4.setVisibility(View.VISIBLE);
			case 3:
				holder1.check3.setVisibility(View.VISIBLE);
			case 2:
				holder1.check2.setVisibility(View.VISIBLE);
			case 1:
				holder1.check1.setVisibility(View.VISIBLE);
				break;
			}

			// In the editable mode, each option's background follows the stored answer and a tap
			// updates it. The break leaves TYPE_1 here, so the read-only display below is skipped.
			if (state == 1) {

				holder1.tip.setVisibility(View.GONE);
				holder1.answer.setVisibility(View.GONE);

				holder1.result.setVisibility(View.GONE);

				// The loop reads indexes 0..9, so studentAnwserList must hold at least ten
				// entries. Hidden options also get listeners.
				for (int i = 0; i < 10; i++) {
					holder1.checks.get(i).setClickable(true);
					if (((CardChoiceData) list.get(position)).studentAnwserList
							.get(i)) {
						holder1.checks.get(i).setBackgroundResource(
								R.drawable.homework_card_item_selected);
					} else {
						holder1.checks.get(i).setBackgroundResource(
								R.drawable.homework_card_item_normal);
					}
					// Copies the loop index into a final local so the anonymous listener keeps the
					// right option index.
					final int checkpos = i;
					holder1.checks.get(i).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									LogUtil.createEventLog();
									// changeChoice edits the item's list and then calls
									// notifyDataSetChanged. That rebind is what redraws the
									// selected background.
									changeChoice(
											checkpos,
											((CardChoiceData) list.get(position)).studentAnwserList);
								}
							});
				}
				
				break;
			}

			// 已提交
			
			switch (((CardChoiceData) list.get(position)).checkResult) {
			// checkResult 0 shows no mark, 1 shows the right mark, and 2 shows the wrong mark with
			// the correct answer text. In case 1 the answer text is set but stays hidden.
			case 0:
				holder1.tip.setVisibility(View.GONE);
				holder1.answer.setVisibility(View.GONE);

				holder1.result.setVisibility(View.GONE);
				break;
			case 1:
				holder1.tip.setVisibility(View.GONE);
				holder1.answer.setVisibility(View.GONE);

				holder1.result.setVisibility(View.VISIBLE);
				holder1.answer.setText(((CardChoiceData) list.get(position))
						.getCorrectAnwserString());
				holder1.result
						.setBackgroundResource(R.drawable.answersheet_right);
				break;
			case 2:
				holder1.tip.setVisibility(View.GONE);
				holder1.answer.setVisibility(View.VISIBLE);

				holder1.result.setVisibility(View.VISIBLE);
				holder1.answer.setText(((CardChoiceData) list.get(position))
						.getCorrectAnwserString());
				holder1.result
						.setBackgroundResource(R.drawable.answersheet_wrong);
				break;
			default:
				holder1.tip.setVisibility(View.GONE);
				holder1.answer.setVisibility(View.GONE);

				holder1.result.setVisibility(View.GONE);
				
				break;
			}

			// Read-only display. Turning off clickability stops taps even if a listener from an
			// earlier state-1 bind is still attached to this recycled view.
			for (int i = 0; i < 10; i++) {
				holder1.checks.get(i).setClickable(false);
				if (((CardChoiceData) list.get(position)).studentAnwserList
						.get(i)) {
					holder1.checks.get(i).setBackgroundResource(
							R.drawable.homework_card_item_selected);
				} else {
					holder1.checks.get(i).setBackgroundResource(
							R.drawable.homework_card_item_normal);
				}
			}
			break;
		case TYPE_2:

			// Same binding as single choice, except that the tip stays visible while editing and
			// while checkResult is 0.
			holder2.id.setText(String.valueOf(position + 1) + ".");

			holder2.check10.setVisibility(View.GONE);
			holder2.check9.setVisibility(View.GONE);
			holder2.check8.setVisibility(View.GONE);
			holder2.check7.setVisibility(View.GONE);
			holder2.check6.setVisibility(View.GONE);
			holder2.check5.setVisibility(View.GONE);
			holder2.check4.setVisibility(View.GONE);
			holder2.check3.setVisibility(View.GONE);
			holder2.check2.setVisibility(View.GONE);
			holder2.check1.setVisibility(View.GONE);

			// Fall-through reveal as above. For example, optionNum 3 shows check3, check2 and
			// check1.
			switch (((CardMultiChoiceData) list.get(position)).optionNum) {
			case 10:
				holder2.check10.setVisibility(View.VISIBLE);
			case 9:
				holder2.check9.setVisibility(View.VISIBLE);
			case 8:
				holder2.check8.setVisibility(View.VISIBLE);
			case 7:
				holder2.check7.setVisibility(View.VISIBLE);
			case 6:
				holder2.check6.setVisibility(View.VISIBLE);
			case 5:
				holder2.check5.setVisibility(View.VISIBLE);
			case 4:
				holder2.check4.setVisibility(View.VISIBLE);
			case 3:
				holder2.check3.setVisibility(View.VISIBLE);
			case 2:
				holder2.check2.setVisibility(View.VISIBLE);
			case 1:
				holder2.check1.setVisibility(View.VISIBLE);
				break;
			}

			if (state == 1) {

				holder2.tip.setVisibility(View.VISIBLE);
				holder2.answer.setVisibility(View.GONE);

				holder2.result.setVisibility(View.GONE);

				// Needs at least ten entries in studentAnwserList, as with single choice.
				for (int i = 0; i < 10; i++) {
					holder2.checks.get(i).setClickable(true);
					if (((CardMultiChoiceData) list.get(position)).studentAnwserList
							.get(i)) {
						holder2.checks.get(i).setBackgroundResource(
								R.drawable.homework_card_item_selected);
					} else {
						holder2.checks.get(i).setBackgroundResource(
								R.drawable.homework_card_item_normal);
					}
					final int checkpos = i;
					holder2.checks.get(i).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									LogUtil.createEventLog();
									// Toggles only the tapped option and leaves the others as they
									// are.
									changeMultiChoice(
											checkpos,
											((CardMultiChoiceData) list.get(position)).studentAnwserList);
								}
							});
				}
				break;
			}

			
			// Only 0, 1 and 2 are handled. Any other value leaves tip, answer and result as the
			// recycled row had them.
			switch (((CardMultiChoiceData) list.get(position)).checkResult) {
			case 0:
				holder2.tip.setVisibility(View.VISIBLE);
				holder2.answer.setVisibility(View.GONE);

				holder2.result.setVisibility(View.GONE);
				break;
			case 1:
				holder2.tip.setVisibility(View.GONE);
				holder2.answer.setVisibility(View.GONE);

				holder2.result.setVisibility(View.VISIBLE);
				holder2.answer
						.setText(((CardMultiChoiceData) list.get(position))
								.getCorrectAnwserString());
				holder2.result
						.setBackgroundResource(R.drawable.answersheet_right);
				break;
			case 2:
				holder2.tip.setVisibility(View.GONE);
				holder2.answer.setVisibility(View.VISIBLE);

				holder2.result.setVisibility(View.VISIBLE);
				holder2.answer
						.setText(((CardMultiChoiceData) list.get(position))
								.getCorrectAnwserString());
				holder2.result
						.setBackgroundResource(R.drawable.answersheet_wrong);
				break;
			}

			// Shows the stored selections with taps turned off.
			for (int i = 0; i < 10; i++) {
				holder2.checks.get(i).setClickable(false);
				if (((CardMultiChoiceData) list.get(position)).studentAnwserList
						.get(i)) {
					holder2.checks.get(i).setBackgroundResource(
							R.drawable.homework_card_item_selected);
				} else {
					holder2.checks.get(i).setBackgroundResource(
							R.drawable.homework_card_item_normal);
				}
			}
			break;
		case TYPE_3:

			// studentAnwser 0 means nothing chosen, 1 means true chosen, 2 means false chosen.
			holder3.id.setText(String.valueOf(position + 1) + ".");


			if (state == 1) {

				holder3.result.setVisibility(View.GONE);

				holder3.checktrue.setClickable(true);
				holder3.checkfalse.setClickable(true);

				// In this editable branch, a value outside 0..2 leaves both backgrounds as the
				// recycled row had them.
				if (((CardJudgmentData) list.get(position)).studentAnwser == 0) {
					holder3.checktrue
							.setBackgroundResource(R.drawable.homework_card_item_normal);
					holder3.checkfalse
							.setBackgroundResource(R.drawable.homework_card_item_normal);
				} else if (((CardJudgmentData) list.get(position)).studentAnwser == 1) {
					holder3.checktrue
							.setBackgroundResource(R.drawable.homework_card_item_selected);
					holder3.checkfalse
							.setBackgroundResource(R.drawable.homework_card_item_normal);

				} else if (((CardJudgmentData) list.get(position)).studentAnwser == 2) {
					holder3.checktrue
							.setBackgroundResource(R.drawable.homework_card_item_normal);
					holder3.checkfalse
							.setBackgroundResource(R.drawable.homework_card_item_selected);
				}

				holder3.checktrue.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LogUtil.createEventLog();
						// Passes the row position, not an option index. changeJudgment reads and
						// writes this item's studentAnwser.
						changeJudgment(position, 1);
					}
				});

				holder3.checkfalse
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								LogUtil.createEventLog();
								changeJudgment(position, 2);
							}
						});
				
				break;
			}

			//已提交
			
			switch (((CardJudgmentData) list.get(position)).checkResult) {
			// Same meaning of checkResult as the choice rows, but no correct-answer text is shown
			// for true/false.
			case 0:
				holder3.result.setVisibility(View.GONE);
				break;
			case 1:
				holder3.result.setVisibility(View.VISIBLE);
				holder3.result
						.setBackgroundResource(R.drawable.answersheet_right);
				break;
			case 2:
				holder3.result.setVisibility(View.VISIBLE);
				holder3.result
						.setBackgroundResource(R.drawable.answersheet_wrong);
				break;
			}

			holder3.checktrue.setClickable(false);
			holder3.checkfalse.setClickable(false);

			// Unlike the editable branch, any value other than 1 or 2 clears both backgrounds.
			if (((CardJudgmentData) list.get(position)).studentAnwser == 1) {
				holder3.checktrue
						.setBackgroundResource(R.drawable.homework_card_item_selected);
				holder3.checkfalse
						.setBackgroundResource(R.drawable.homework_card_item_normal);
			} else if (((CardJudgmentData) list.get(position)).studentAnwser == 2) {
				holder3.checktrue
						.setBackgroundResource(R.drawable.homework_card_item_normal);
				holder3.checkfalse
						.setBackgroundResource(R.drawable.homework_card_item_selected);
			} else {
				holder3.checktrue
						.setBackgroundResource(R.drawable.homework_card_item_normal);
				holder3.checkfalse
						.setBackgroundResource(R.drawable.homework_card_item_normal);
			}


			break;
		case TYPE_4:

			holder4.id.setText(String.valueOf(position + 1) + ".");
			// Hidden on every bind. It is shown again below only in states 3 and 4 when the item
			// has non-empty comment text.
			holder4.comment.setVisibility(View.GONE);
			// A null answer is written as "" so the empty-text check further down sees it and no
			// text is left over from a recycled row.
			if(((CardSubjectiveData) list.get(position)).getAnswer() != null){
				holder4.textViewAnswer.setText(((CardSubjectiveData) list.get(position)).getAnswer());
			}else{
				holder4.textViewAnswer.setText("");
			}
			
			// A fresh grid adapter is made on each editable bind so the grid shows this item's
			// piclist with deletion turned on.
			if(state == 1){
				holder4.adapter = new HomeworkCardPicGridAdapter(context, ((CardSubjectiveData) list.get(position)).piclist, true);
				holder4.adapter.setAdapterPosition(position);
				holder4.picgrid.setAdapter(holder4.adapter);
				holder4.adapter.setDeleteable(true);
			}
			
			// Appraisal marks appear only in states 3 and 4. Every other state hides both the mark
			// and the button.
			if (state != 4 && state != 3) {

				holder4.resultButton.setVisibility(View.GONE);
				holder4.result.setVisibility(View.GONE);
			} else {

				holder4.resultButton.setVisibility(View.GONE);
				holder4.result.setVisibility(View.VISIBLE);

				// appraise 0 means not yet graded. State 3 then shows the button and state 4 shows
				// nothing. Values 1, 2 and 3 choose the wrong, half-right and right marks.
				switch (((CardSubjectiveData) list.get(position)).appraise) {
				case 0:
					if (state == 3) {
						holder4.resultButton.setVisibility(View.VISIBLE);
						holder4.result.setVisibility(View.GONE);
					} else {
						holder4.resultButton.setVisibility(View.GONE);
						holder4.result.setVisibility(View.GONE);
					}
					break;
				case 1:
					holder4.result
							.setBackgroundResource(R.drawable.answersheet_wrong);
					break;
				case 2:
					holder4.result
							.setBackgroundResource(R.drawable.answersheet_halfright);
					break;
				case 3:
					holder4.result
							.setBackgroundResource(R.drawable.answersheet_right);
					break;
				}

				if (!TextUtils.isEmpty(((CardSubjectiveData) list
						.get(position)).comment)) {
					holder4.comment.setVisibility(View.VISIBLE);
					holder4.comment.setText("评语: "
							+ ((CardSubjectiveData) list.get(position)).comment);
				}

				// In state 4 the taps are only logged. In state 3 they are forwarded as an
				// appraisal change for this row.
				if (state == 4) {
					holder4.result.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LogUtil.createEventLog();
						}
					});

					holder4.resultButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									LogUtil.createEventLog();
								}
							});
				} else {
					holder4.result.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							LogUtil.createEventLog();
							changeApprise(position);
						}
					});

					holder4.resultButton
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									LogUtil.createEventLog();
									changeApprise(position);
								}
							});
				}
			}
			
			// The "unanswered" prompt needs both flags true: no typed text and no attachments.
			boolean flagNoAnswer = true, flagNoAttach = true;
			// This reads the text set above, so a null or empty answer counts as no answer.
			if(holder4.textViewAnswer.getText().length() == 0){
				flagNoAnswer = true;
			}else{
				flagNoAnswer = false;
			}
			
			// Reads the shared answer-card data that TransDataManager keeps under this key.
			// getFeedModel is indexed by row position, so that data must follow the same order as
			// list.
			DataForAnswerCard data = (DataForAnswerCard)TransDataManager.getInstance().get(TransDataManager.MyKey.DATA_GET_IN_HOMEWORK_CARD_ACTIVITY, false);
			FeedModel feed = data.getFeedModel(position);
			
			// With no feed, the attachment view is not initialised on this bind and flagNoAttach
			// stays true.
			if(feed != null){
				holder4.attach_layout.initdata(context, feed);
				if(feed.getAttachments() != null && feed.getAttachments().size() > 0){
					flagNoAttach = false;
				}	
			}
			
			// The prompt shows only in editable mode. The else branch resets the colour and icon
			// because a recycled row may still carry the prompt.
			if (flagNoAnswer && flagNoAttach && state == 1) {
				holder4.textViewAnswer.setText("该题未作答");
				holder4.textViewAnswer.setTextColor(Color.parseColor("#fb9d51"));
				
				Drawable img = context.getResources().getDrawable(R.drawable.ico_prompt);
				// setCompoundDrawables uses the drawable's own bounds, so they must be set or the
				// icon is drawn with zero size.
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				holder4.textViewAnswer.setCompoundDrawables(img, null, null, null);
				holder4.textViewAnswer.setCompoundDrawablePadding(ABTextUtil.dip2px(context, 5));

			}else{
				holder4.textViewAnswer.setTextColor(Color.parseColor("#000000"));
				holder4.textViewAnswer.setCompoundDrawables(null, null, null, null);
			}
			break;
			
		case TYPE_5:
			// Shows the child-question list and hides the single-question layout.
			holder5.questionLayout.setVisibility(View.GONE);
			holder5.questionLayoutList.setVisibility(View.VISIBLE);

			// The label shows the 1-based number. The next line stores the 0-based position on the
			// item itself.
			holder5.questionIndex.setText(""+String.valueOf(position+1));//序号
			((CardComplexData)list.get(position)).setQuestionIndex(position);
			// Child questions are bound by MyCardListView using the same state, so the mode rules
			// come from there.
			holder5.questionLayoutListView.onGetView((CardComplexData)list.get(position), state);
			break;
		}
		
		
		return convertView;
	}

	/**
	 * Single-select toggle on one item's answer flags. Every other index is cleared and the tapped
	 * index is flipped. For example, [T,F,F,...] with a tap on 1 gives [F,T,F,...], and a second
	 * tap on 1 gives all false. The position parameter is the option index, not the row.
	 */
	private void changeChoice(int position,
			ArrayList<Boolean> anwserList) {
		// Needs at least ten entries, the same as the bind loops.
		for (int i = 0; i < 10; i++) {
			if (i != position) {
				anwserList.set(i, false);
			} else {
				if (anwserList.get(i)) {
					anwserList.set(i, false);
				} else {
					anwserList.set(i, true);
				}
			}
		}

		// Triggers getView for the visible rows so the backgrounds match the edited flags.
		notifyDataSetChanged();
	}

	/**
	 * Independent toggle of one option. For example, [T,F,...] with a tap on 1 gives [T,T,...].
	 * Other entries are not touched.
	 */
	private void changeMultiChoice(int position,
			ArrayList<Boolean> anwserList) {

		if (anwserList.get(position)) {
			anwserList.set(position, false);
		} else {
			anwserList.set(position, true);
		}

		notifyDataSetChanged();
	}

	/**
	 * Tapping the choice that is already selected clears it to 0, and tapping the other choice
	 * switches to it. For example, stored 1 with option 1 gives 0, and stored 1 with option 2
	 * gives 2. A stored value outside 0..2 is written back unchanged.
	 */
	private void changeJudgment(int position, int option) {
		int studentAnwser = ((CardJudgmentData) list.get(position)).studentAnwser;

		if (studentAnwser == 0
				&& option == 1) {
			studentAnwser = 1;
		} else if (studentAnwser == 0
				&& option == 2) {
			studentAnwser = 2;
		} else if (studentAnwser == 1
				&& option == 1) {
			studentAnwser = 0;
		} else if (studentAnwser == 1
				&& option == 2) {
			studentAnwser = 2;
		} else if (studentAnwser == 2
				&& option == 1) {
			studentAnwser = 1;
		} else if (studentAnwser == 2
				&& option == 2) {
			studentAnwser = 0;
		}

		((CardJudgmentData) list.get(position)).studentAnwser = studentAnwser;

		// The rebind redraws both true/false backgrounds from the new value.
		notifyDataSetChanged();
	}

	/**
	 * Forwards an appraisal tap for the row. context must be a HomeworkCardActivity, or the cast
	 * throws ClassCastException. It is reached only from state-3 subjective rows.
	 */
	private void changeApprise(int position) {
		((HomeworkCardActivity) context).changeApprise(position);
	}

	public int getState() {
		return state;
	}

	/**
	 * Does not redraw anything by itself. Callers need notifyDataSetChanged for rows to pick up
	 * the new mode, and the subjective grid-or-attachment choice made at inflate time does not
	 * change.
	 */
	public void setState(int state) {
		this.state = state;
	}

    
}
