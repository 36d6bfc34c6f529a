/*
 * Base state for a question-and-answer entry: text starts empty, active starts true, and the entry
 * date is made on first read.
 */
package garsazo.BusinessObjects.Abstracts;

import c9x4.Framework.CoreObjects.iDate;
import c9x4.Framework.UI.AbstractDomain;
import c9x4.Framework.UI.IDomain;

public abstract class FaqAbstract 
extends AbstractDomain implements IDomain {

    protected String question = "";
    protected String answer = "";
    protected boolean active = true;
    protected iDate dateEntered = null;

    /**
     * Shows only the question; the answer is left out.
     */
    public String toString () {
        return this.getQuestion();
    }



    //--< Get Methods >--

    public String getQuestion () {
        return this.question;
    }

    public String getAnswer () {
        return this.answer;
    }

    public boolean isActive () {
        return this.active;
    }

    public iDate getDateEntered () {
        // First call creates the date and keeps it; no setter replaces it.
        if (this.dateEntered == null) {
            this.dateEntered = new iDate(false);
        }
        return this.dateEntered;
    }

    //--< Set Methods >--

    public void setQuestion (final String question) {
        this.question = question;
    }

    public void setAnswer (final String answer) {
        this.answer = answer;
    }

    /**
     * Nothing here filters on active; it is only stored.
     */
    public void setActive (final boolean active) {
        this.active = active;
    }

}
