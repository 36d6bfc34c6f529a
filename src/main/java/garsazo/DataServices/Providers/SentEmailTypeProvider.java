/*
 * Sent email type provider whose customBuild hook leaves each built SentEmailType unchanged, so
 * everything else comes from the inherited base.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.SentEmailType;
import garsazo.DataServices.Providers.Abstracts.SentEmailTypeProviderAbstract;

public class SentEmailTypeProvider extends SentEmailTypeProviderAbstract {
	
	@Override
	protected void customBuild(iSqlResult r, SentEmailType sentEmailType) {
		
	}
	
}
