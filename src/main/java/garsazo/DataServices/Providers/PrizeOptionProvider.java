/*
 * Loads prize_option rows through the inherited statement-based loaders, either every option of a
 * prize or a single option by its own id.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.PrizeOption;
import garsazo.DataServices.Providers.Abstracts.PrizeOptionProviderAbstract;

public class PrizeOptionProvider extends PrizeOptionProviderAbstract {
	@Override
	protected void customBuild(iSqlResult r, PrizeOption prizeOption) {
		// no op
	}

	public iList<PrizeOption> loadPrizeOptions(iSqlConnection cn,int prizeID) throws Exception {		
		// Returns all options of the prize, ordered by prize_optionid.
		String statement = "select po.prize_optionid, po.prizeid, po.name, po.value from prize_option po where po.prizeid = "+ prizeID +" order by po.prize_optionid";
		return this.loadPrizeOptions(cn, statement);
	}

	@Override
	public PrizeOption loadPrizeOption(iSqlConnection cn, int prizeOptionID)
			throws Exception {
			// Filters on prize_optionid, the option's own key, not on prizeid.
			String statement = "select po.prize_optionid, po.prizeid, po.name, po.value from prize_option po where po.prize_optionid = "+ prizeOptionID;
			return this.loadPrizeOption(cn, statement);
	}
}
