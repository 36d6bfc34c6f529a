/*
 * Loads active press entries, newest first, through the inherited statement-based loadPresses.
 * customBuild adds nothing per row.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.Press;
import garsazo.DataServices.Providers.Abstracts.PressProviderAbstract;

public class PressProvider extends PressProviderAbstract {

	@Override
	protected void customBuild(iSqlResult r, Press press) {
		// no op
	}

	@Override
	public iList<Press> loadPresses(iSqlConnection cn) throws Exception {
		// Only rows with active = 1 are returned, ordered by date_entered descending so the latest
		// entry comes first.
		return this.loadPresses(cn, "select pressid, title, content, image, image_width, image_height, website_url from press where active = 1 order by date_entered desc");
	}

}
