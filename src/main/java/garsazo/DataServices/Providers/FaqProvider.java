/*
 * Provider for FAQ entries. It loads the active ones in the order they were entered, and
 * customBuild adds nothing.
 */
package garsazo.DataServices.Providers;

import c9x4.Framework.CoreObjects.iList;
import c9x4.Framework.DataServices.JDBC2.iSqlConnection;
import c9x4.Framework.DataServices.JDBC2.iSqlResult;

import garsazo.BusinessObjects.Faq;
import garsazo.DataServices.Providers.Abstracts.FaqProviderAbstract;

public class FaqProvider extends FaqProviderAbstract
{
	public FaqProvider() { }
	
	@Override
	protected void customBuild(iSqlResult r, Faq faq) { }
	
	@Override
	public iList<Faq> loadFaqs(iSqlConnection cn) throws Exception
	{
		// Only rows with active = 1 are returned, oldest first.
		return loadFaqs(cn, "select faqid, question, answer from faq where active = 1 order by date_entered");
	}

}//--- class
