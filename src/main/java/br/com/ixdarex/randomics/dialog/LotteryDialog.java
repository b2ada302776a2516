/*
 * Draws lottery numbers for one of four game types and shows them on ball views. newInstance
 * stores the game number as "num". onCreateDialog reads it into type, binds the title and eight
 * ball views into lottoBalls in display order, then calls randomize once so the dialog opens with
 * a draw. randomize fills the balls in order from generator.pickLottery(type), builds the share
 * text, and sets visibility so each game shows its own ball layout. getShareText returns the text
 * built by the latest randomize.
 */
package br.com.ixdarex.randomics.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import br.com.ixdarex.randomics.generator.RandomGenerator;
import br.com.ixdarex.randomics.menu.ShareDialog;
import br.com.ixdarex.randomics.util.FileSaver;
import br.com.ixdarex.randomics.views.CompositeText;
import br.com.ixdarex.randomics.views.LottoView;
import br.com.ixdarex.randomics_full.activity.R;

import java.util.List;

public class LotteryDialog extends ShareDialog {

	/**
	 * Game type, matching the titles set in randomize: 1 Euro Millions, 2 Mega Millions, 3 Mega
	 * Sena, 4 Quina. Any other value leaves the title, share text and ball visibility unchanged.
	 */
	int type;
	private RandomGenerator generator = RandomGenerator.getInstance(getActivity());

	/**
	 * Slots 0 to 4 are the main balls, 5 is the power ball, and 6 and 7 are the stars. The i-th
	 * drawn number goes into slot i.
	 */
	private LottoView lottoBalls[];
	private CompositeText title;
	private LottoView powerBall;
	private LottoView starBall1;
	private LottoView starBall2;
	/**
	 * Stays null until randomize runs with a type from 1 to 4.
	 */
	private String shareText;

	public static LotteryDialog newInstance(int num) {
		LotteryDialog f = new LotteryDialog();

		// Supply num input as an argument.
		Bundle args = new Bundle();
		args.putInt("num", num);
		f.setArguments(args);

		return f;
	}

	@Override
	public void randomize() {

		// The list length decides how many slots get a number; slots past its end keep their
		// previous numbers.
		List<Integer> randomBalls = generator.pickLottery(type);

		// Dashes go on both ends and between numbers, so [5, 12, 40] becomes "-5-12-40-".
		StringBuilder sb = new StringBuilder("-");

		for (int i = 0; i < randomBalls.size(); i++) {
			lottoBalls[i].setNumber(randomBalls.get(i).toString());
			sb.append(randomBalls.get(i).toString());
			sb.append("-");
		}

		switch (type) {
		case 1:
			shareText = getResources().getString(R.string.share_text_euro_millions)
					+ sb.toString();
			break;
		case 2:
			shareText = getResources().getString(R.string.share_text_mega_millions)
					+ sb.toString();
			break;
		case 3:
			shareText = getResources().getString(R.string.share_text_mega_sena)
					+ sb.toString();
			break;
		case 4:
			shareText = getResources().getString(R.string.share_text_quina)
					+ sb.toString();
			break;
		default:
			break;
		}

		switch (type) {

		case 1:
			title.setText("Euro Millions");
			// the last two numbers move onto the star balls
			starBall2.setNumber(starBall1.getNumber());
			// Order matters here. Star 2 copies star 1 first, so star 1 can then take the power
			// ball's number without its old value being lost.
			starBall1.setNumber(powerBall.getNumber());
			// The power ball is hidden because its number now shows on star 1.
			powerBall.setVisibility(View.GONE);
			starBall1.setVisibility(View.VISIBLE);
			starBall2.setVisibility(View.VISIBLE);
			break;

		// Mega Millions and Mega Sena use the same layout: power ball shown, stars hidden.
		case 2:
			title.setText("Mega Millions");
			powerBall.setVisibility(View.VISIBLE);
			starBall1.setVisibility(View.GONE);
			starBall2.setVisibility(View.GONE);
			break;

		// mega sena
		case 3:
			title.setText("Mega Sena");
			powerBall.setVisibility(View.VISIBLE);
			starBall1.setVisibility(View.GONE);
			starBall2.setVisibility(View.GONE);
			break;

		// quina lotery
		case 4:
			// Quina shows only the five main balls.
			title.setText("Quina");
			powerBall.setVisibility(View.GONE);
			starBall1.setVisibility(View.GONE);
			starBall2.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	@Override
	public String getShareText() {

		return shareText;

	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Must be set before the randomize call at the end of this method, which switches on it.
		type = getArguments().getInt("num");

		Dialog dialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
		View rootView = getActivity().getLayoutInflater()
				.inflate(R.layout.lottery_dialog_fragment, null);

		Drawable d = new ColorDrawable(Color.BLACK);
		d.setAlpha(0);
		dialog.getWindow().setBackgroundDrawable(d);
		dialog.getWindow().setContentView(rootView);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(true);

		((ImageView) rootView.findViewById(R.id.frag_ic))
				.setImageResource(R.drawable.bt_lottery);

		title = (CompositeText) rootView.findViewById(R.id.frag_c1);
		LottoView lottoBall1 = (LottoView) rootView
				.findViewById(R.id.lottoball1);
		LottoView lottoBall2 = (LottoView) rootView
				.findViewById(R.id.lottoball2);
		LottoView lottoBall3 = (LottoView) rootView
				.findViewById(R.id.lottoball3);
		LottoView lottoBall4 = (LottoView) rootView
				.findViewById(R.id.lottoball4);
		LottoView lottoBall5 = (LottoView) rootView
				.findViewById(R.id.lottoball5);
		powerBall = (LottoView) rootView.findViewById(R.id.powerball);
		// The power ball and the stars get LottoView types 1 and 2, set apart from the main balls,
		// which are left as the layout made them.
		powerBall.setType(1);
		starBall1 = (LottoView) rootView.findViewById(R.id.star1);
		starBall1.setType(2);
		starBall2 = (LottoView) rootView.findViewById(R.id.star2);
		starBall2.setType(2);

		// The order in this array fixes which drawn number lands on which ball.
		lottoBalls = new LottoView[] { lottoBall1, lottoBall2, lottoBall3,
				lottoBall4, lottoBall5, powerBall, starBall1, starBall2 };

		fileSaver = new FileSaver(getActivity());

		rootView.findViewById(R.id.action_share).setOnClickListener(this);
		rootView.findViewById(R.id.action_save).setOnClickListener(this);
		rootView.findViewById(R.id.action_random).setOnClickListener(this);
		rootView.findViewById(R.id.action_close).setOnClickListener(this);

		// Runs only after every view is bound, since randomize writes to them.
		randomize();
		return dialog;

	}

}
