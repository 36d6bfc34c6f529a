/*
 * Drives the prize store pages: it reads prizes, images, badges and options through the data
 * providers, adds per-member flags, and hands the results to the view. Each database method opens
 * its own connection and closes it in a finally block, and most report failures through
 * view.writeError before giving the view an empty result. The cart lives in the view: addToCart
 * adds bare prizes holding only ids, populateCart swaps them for full records, and checkout stores
 * them before queuing a StoreCheckoutJob.
 */
package garsazo.UI.Presenters;

import c9x4.Framework.Core.Common;
import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection.ConnectionType;
import c9x4.Framework.JobCenter.JobFactory;

import garsazo.BusinessObjects.Custom.Cart;
import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.MemberPrize;
import garsazo.BusinessObjects.MemberPrizeAddress;
import garsazo.BusinessObjects.MemberPrizeBadge;
import garsazo.BusinessObjects.MemberPrizeOption;
import garsazo.BusinessObjects.Prize;
import garsazo.BusinessObjects.PrizeBadge;
import garsazo.BusinessObjects.PrizeOption;
import garsazo.DataServices.Providers.BadgeProvider;
import garsazo.DataServices.Providers.MemberPrizeAddressProvider;
import garsazo.DataServices.Providers.MemberPrizeBadgeProvider;
import garsazo.DataServices.Providers.MemberPrizeOptionProvider;
import garsazo.DataServices.Providers.MemberPrizeProvider;
import garsazo.DataServices.Providers.PrizeBadgeProvider;
import garsazo.DataServices.Providers.PrizeImageProvider;
import garsazo.DataServices.Providers.PrizeOptionProvider;
import garsazo.DataServices.Providers.PrizeProvider;
import garsazo.Jobs.StoreCheckoutJob;
import garsazo.UI.Presenters.Abstracts.MemberPrizePresenterAbstract;
import garsazo.UI.Views.IMemberPrizeView;

public class MemberPrizePresenter extends MemberPrizePresenterAbstract {
	private IMemberPrizeView view;
	
	public MemberPrizePresenter(IMemberPrizeView view) {
		super(view);
		this.view = view;
	}
	public void loadMember() {
		Member member = view.getCurrentMember();

		// Badges are looked up only for an id above 0; otherwise the member goes to the view
		// unchanged.
		if (member.getId() > 0) {
			BadgeProvider bp = new BadgeProvider();
			iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
			try {
				// Loaded badges are appended to what the member already holds; if the lookup
				// throws, the exception is dropped and the member is still set on the view,
				// without them.
				member.getBadges().addAll(bp.loadBadges(cn, member.getId(), 6));
			} catch (Exception x) {
			} finally {
				cn.close();
			}
		}
		this.view.setMember(member);
	}
	
	public void loadPrize() {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		PrizeProvider prizeProvider = new PrizeProvider();
		PrizeOptionProvider prizeOptionProvider = new PrizeOptionProvider();
		PrizeImageProvider prizeImageProvider = new PrizeImageProvider();
		MemberPrizeProvider memberPrizeProvider = new MemberPrizeProvider();
		PrizeBadgeProvider prizeBadgeProvider = new PrizeBadgeProvider();
		try {
			Prize prize = prizeProvider.loadPrize(cn, view.getPrizeID());
			// An id of 0 or below skips every detail lookup, and the bare prize is still passed to
			// the view.
			if (prize.getId() > 0) {
				prize.getImages().addAll(prizeImageProvider.loadPrizeImages(cn, prize.getId()));
				prize.setPurchased(memberPrizeProvider.hasBeenPurchased(cn, prize.getId(), view.getCurrentMember().getId()));
				// The get-it-now check runs only for prizes the member has not bought.
				if (!prize.isPurchased()) {
					prize.setGetItNow(prizeProvider.canBePurchased(cn, prize.getId(), view.getCurrentMember().getId()));
				}
				prize.getBadges().addAll(prizeBadgeProvider.loadPrizeBadges(cn, prize.getId(), view.getCurrentMember().getId()));
				prize.getOptions().addAll(prizeOptionProvider.loadPrizeOptions(cn, prize.getId()));
			}
			view.setPrize(prize);
		} catch (Exception x) {
			view.writeError("loadPrize", x);
			// A failure anywhere above replaces the result with a new Prize, so the view still
			// receives a prize.
			view.setPrize(new Prize());
		} finally {
			cn.close();
		}
	}
	
	public void addToCart() {
		int prizeID = view.getPrizeID();
		Cart cart = view.getCart();
		// The cart check needs no database, so a connection is opened only for prizes not already
		// in the cart. Every branch ends in addToCartComplete, including refusals.
		if (alreadyInCart(prizeID, cart)) {
			view.setErrorMessage("This prize is already in your cart.");
			view.addToCartComplete();
		} else if (!enoughPasses(view.getCurrentMember().getId(), prizeID)) {
			view.setErrorMessage("Sorry but you don't have enough passes for this prize.");
			view.addToCartComplete();
		} else {
			String options = view.getOptions();
			iList<Integer> prizeOptionIds = null;
			
			// Options arrive as a comma-separated id string with empty pieces skipped, so "3,,7"
			// yields ids 3 and 7. A non-numeric piece makes Integer.parseInt throw here, so
			// nothing is added.
			if (!Common.empty(options)) {
				prizeOptionIds = new iList<Integer>();
				String[] optionIds = Common.split(options, ',');
				for (String optionId : optionIds) {
					if (!Common.empty(optionId)) {
						prizeOptionIds.add(Integer.parseInt(optionId));
					}
				}
			}
			// The cart item is a skeleton holding only the prize id and option ids; populateCart
			// later replaces it.
			Prize prize = new Prize();
			prize.setId(prizeID);
			if (prizeOptionIds != null) {
				for (Integer option : prizeOptionIds) {
					PrizeOption prizeOption = new PrizeOption();
					prizeOption.setId(option);
					prize.getOptions().add(prizeOption);
				}
			}
			cart.getItems().add(prize);
			view.addToCartComplete();
		}
	}

	/**
	 * Uses the same canBePurchased query as the get-it-now flag; an exception is logged and
	 * counted as not enough, so the add is refused.
	 */
	private boolean enoughPasses(int memberID, int prizeID) {
		iSqlConnection cn = new iSqlConnection();
		PrizeProvider prizeProvider = new PrizeProvider();
		try {
			return prizeProvider.canBePurchased(cn, prizeID, memberID);
		} catch (Exception x) {
			view.writeError("enoughPasses", x);
			return false;
		} finally {
			cn.close();
		}
	}

	private boolean alreadyInCart(int prizeID, Cart cart) {
		for (Prize prize : cart.getItems()) {
			if (prize.getId() == prizeID) return true;
		}

		return false;
	}

	/**
	 * Keeps the last item whose id matches and removes only that one. An id not in the cart leaves
	 * it unchanged, and dropFromCartComplete is called either way.
	 */
	public void dropFromCart() {
		Cart cart = view.getCart();
		int prizeID = view.getPrizeID();
		Prize drop = null;
		for (Prize prize : cart.getItems()) {
			if (prize.getId() == prizeID) {
				drop = prize;
			}
		}
		if (drop != null) {
			cart.getItems().remove(drop);
		}
		view.dropFromCartComplete();
	}

	public void populateCart() {
		Cart cart = view.getCart();
		iSqlConnection cn = new iSqlConnection();
		PrizeProvider prizeProvider = new PrizeProvider();
		PrizeImageProvider prizeImageProvider = new PrizeImageProvider();
		PrizeOptionProvider prizeOptionProvider = new PrizeOptionProvider();

		// Full records are gathered in a separate list and swapped in only after every item loads,
		// so a failure partway leaves the previous items in the cart.
		try {
			iList<Prize> populatedPrizes = new iList<Prize>();
			for (Prize prize : cart.getItems()) {
				Prize populatedPrize = prizeProvider.getPrize(cn, prize.getId());
				// Each item gets one image and one full option record per option id carried from
				// addToCart.
				populatedPrize.getImages().add(prizeImageProvider.loadPrizeImage(cn, prize.getId()));
				for (PrizeOption option : prize.getOptions()) {
					populatedPrize.getOptions().add(prizeOptionProvider.loadPrizeOption(cn, option.getId()));
				}
				populatedPrizes.add(populatedPrize);
			}
			cart.getItems().clear();
			cart.getItems().addAll(populatedPrizes);
		} catch (Exception x) {
			view.writeError("pupulateCart", x);
		} finally {
			cn.close();
		}
	}

	/**
	 * Writes the order over one connection: per cart item a member-prize row, one badge row per
	 * badge of that prize, and one option row per chosen option. A cart with one prize having two
	 * badges and one chosen option yields one address, one member-prize, two badge rows and one
	 * option row.
	 */
	public void checkout() {
		Cart cart = view.getCart();
		MemberPrizeAddress memberPrizeAddress = view.getAddress();
		iSqlConnection cn = new iSqlConnection();
		MemberPrizeProvider memberPrizeProvider = new MemberPrizeProvider();
		MemberPrizeAddressProvider memberPrizeAddressProvider = new MemberPrizeAddressProvider();
		MemberPrizeBadgeProvider memberPrizeBadgeProvider = new MemberPrizeBadgeProvider();
		MemberPrizeOptionProvider memberPrizeOptionProvider = new MemberPrizeOptionProvider();
		PrizeBadgeProvider prizeBadgeProvider = new PrizeBadgeProvider();
		try {
			// The address is stored once and its id is shared by every member-prize row in this
			// checkout.
			int memberPrizeAddressId = memberPrizeAddressProvider.storeMemberPrizeAddress(cn, memberPrizeAddress);
			for (Prize prize : cart.getItems()) {
				MemberPrize memberPrize = new MemberPrize();
				memberPrize.getMember().setId(view.getCurrentMember().getId());
				memberPrize.getPrize().setId(prize.getId());
				memberPrize.getMemberPrizeAddress().setId(memberPrizeAddressId);
				int memberPrizeId = memberPrizeProvider.storeMemberPrize(cn, memberPrize);
				for (PrizeBadge prizeBadge : prizeBadgeProvider.loadPrizeBadges(cn, prize.getId())) {
					MemberPrizeBadge memberPrizeBadge = new MemberPrizeBadge();
					memberPrizeBadge.getMemberPrize().setId(memberPrizeId);
					memberPrizeBadge.getBadge().setId(prizeBadge.getBadge().getId());
					memberPrizeBadgeProvider.storeMemberPrizeBadge(cn, memberPrizeBadge);
				}
				for (PrizeOption prizeOption : prize.getOptions()) {
					MemberPrizeOption memberPrizeOption = new MemberPrizeOption();
					memberPrizeOption.getMemberPrize().setId(memberPrizeId);
					memberPrizeOption.getPrizeOption().setId(prizeOption.getId());
					memberPrizeOptionProvider.storeMemberPrizeOption(cn, memberPrizeOption);
				}
			}
			// Replaces the cart items with full prize records before the cart goes to the job; it
			// opens its own second connection.
			populateCart();

			JobFactory.addJob(new StoreCheckoutJob(view.getCurrentMember().getId(), cart, this.view.getNossl()));
			// Reached only if every store succeeded; an exception gets writeError but no
			// checkoutComplete.
			view.checkoutComplete();
		} catch (Exception x) {
			view.writeError("checkout", x);
		} finally {
			cn.close();
		}
	}
	public void pageAllPrizes() {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		PrizeProvider prizeProvider = new PrizeProvider();
		PrizeImageProvider prizeImageProvider = new PrizeImageProvider();
		MemberPrizeProvider memberPrizeProvider = new MemberPrizeProvider();
		try {

			iList<Prize> list = prizeProvider.pagePrizes(cn, view.getCurrentMember().getId(), view.getPager());
			// Each prize costs up to three further queries: one image, the purchased flag, and the
			// get-it-now check for unbought prizes.
			for (Prize prize : list) {
				prize.getImages().add(prizeImageProvider.loadPrizeImage(cn, prize.getId()));
				prize.setPurchased(memberPrizeProvider.hasBeenPurchased(cn, prize.getId(), view.getCurrentMember().getId()));
				if (!prize.isPurchased()) {
					prize.setGetItNow(prizeProvider.canBePurchased(cn, prize.getId(), view.getCurrentMember().getId()));
				}
			}
			view.setPrizes(list);
		} catch (Exception x) {
			view.writeError("pageAllPrizes", x);
			view.setPrizes(new iList<Prize>());
		} finally {
			cn.close();
		}
	}
	
	/**
	 * Everything this query returns is marked get-it-now without a per-prize check; the purchased
	 * flag is not set.
	 */
	public void pageGetItNowPrizes() {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		PrizeProvider prizeProvider = new PrizeProvider();
		PrizeImageProvider prizeImageProvider = new PrizeImageProvider();
		try {
			iList<Prize> list = prizeProvider.pageGetItNowPrizes(cn, view.getCurrentMember().getId(), view.getPager());
			for (Prize prize : list) {
				prize.getImages().add(prizeImageProvider.loadPrizeImage(cn, prize.getId()));
				prize.setGetItNow(true);
			}
			view.setPrizes(list);
		} catch (Exception x) {
			view.writeError("pagePurchasedPrizes", x);
			view.setPrizes(new iList<Prize>());
		} finally {
			cn.close();
		}
	}

	/**
	 * Each prize from this query is marked purchased directly, and no get-it-now check runs.
	 */
	public void pagePurchasedPrizes() {
		iSqlConnection cn = new iSqlConnection(ConnectionType.ReadOnly);
		PrizeProvider prizeProvider = new PrizeProvider();
		PrizeImageProvider prizeImageProvider = new PrizeImageProvider();
		try {
			iList<Prize> list = prizeProvider.pagePurchasedPrizes(cn, view.getCurrentMember().getId(), view.getPager());
			for (Prize prize : list) {
				prize.getImages().add(prizeImageProvider.loadPrizeImage(cn, prize.getId()));
				prize.setPurchased(true);
			}
			view.setPrizes(list);
		} catch (Exception x) {
			view.writeError("pagePurchasedPrizes", x);
			view.setPrizes(new iList<Prize>());
		} finally {
			cn.close();
		}
	}
}
