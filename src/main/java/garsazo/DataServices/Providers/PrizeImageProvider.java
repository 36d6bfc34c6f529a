/*
 * Reads a prize's images from prize_image in prize_imageid order, returning either all of them or
 * only the first.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.PrizeImage;
import garsazo.DataServices.Providers.Abstracts.PrizeImageProviderAbstract;

public class PrizeImageProvider extends PrizeImageProviderAbstract {
	@Override
	protected void customBuild(iSqlResult r, PrizeImage prizeImage) {
		// no op
	}

	@Override
	public PrizeImage loadPrizeImage(iSqlConnection cn,int prizeID) throws Exception {
		// limit 1 combined with the ascending order picks the lowest prize_imageid. For example,
		// ids 7 and 4 return image 4.
		String statement = "select pi.prize_imageid, pi.image, pi.image_width, pi.image_height from prize_image pi where pi.prizeid = "+ prizeID +" order by pi.prize_imageid limit 1";
		return this.loadPrizeImage(cn, statement);
	}

	public iList<PrizeImage> loadPrizeImages(iSqlConnection cn, int prizeID) throws Exception {
		// Uses the same columns and order as loadPrizeImage, without the limit.
		return this.loadPrizeImages(cn, "select pi.prize_imageid, pi.image, pi.image_width, pi.image_height from prize_image pi where pi.prizeid="+prizeID+" order by pi.prize_imageid");
	}
}
