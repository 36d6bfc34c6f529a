/*
 * FAQ screen contract: the view supplies the edited FAQ and selected FAQs, and receives FAQ lists
 * and store or drop completion calls.
 */
package garsazo.UI.Views.Abstracts;

import c9x4.Framework.CoreObjects.iList;

import garsazo.BusinessObjects.Faq;
import garsazo.UI.Shared.SharedView;

public interface IFaqViewAbstract  extends SharedView {

    Faq getFaq();

    int[] getSelectedFaqs();

    void setFaqs(iList<Faq> faqs);

    void setFaq(Faq f);

    void storeFaqComplete(boolean isNew);

    void dropFaqComplete();

}
