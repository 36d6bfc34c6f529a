/*
 * Builds a plain-text list of the cart's prizes, one line per prize, then mails it to the member
 * as the prizes token.
 */
package garsazo.Jobs;

import c9x4.Framework.DataServices.JDBC2.iSqlConnection;

import garsazo.BusinessObjects.Custom.Cart;
import garsazo.BusinessObjects.Member;
import garsazo.BusinessObjects.Prize;
import garsazo.BusinessObjects.PrizeOption;
import garsazo.DataServices.Providers.MemberProvider;

/**
 * Confirms a member's order of the prizes in the cart; the staff get the copy that every mail sends them.
 */
public class StoreCheckoutJob extends EmailJob {

	private final int memberID;
	private final Cart cart;

	public StoreCheckoutJob(int memberID, Cart cart, String nossl) {
		super(nossl);
		this.memberID = memberID;
		this.cart = cart;
	}

	@Override
	protected void execute(iSqlConnection cn) throws Exception {
		// An empty cart yields an empty string, and the mail is still sent.
		StringBuilder prizes = new StringBuilder();
		for (Prize prize : cart.getItems()) {
			// Each line is the title followed by its options; a prize titled Mug with option Color
			// set to Red gives "Mug, Color: Red" and a newline.
			prizes.append(prize.getTitle());
			for (PrizeOption option : prize.getOptions()) {
				prizes.append(", ").append(option.getName()).append(": ").append(option.getValue());
			}
			prizes.append("\n");
		}
		Member member = new MemberProvider().loadBasicMember(cn, memberID);
		sendEmail(cn, "store-checkout.htm", "Your Garsazo order", member, 0, memberID, "firstname", member.getFirstName(),
				"prizes", prizes.toString());
	}
}
