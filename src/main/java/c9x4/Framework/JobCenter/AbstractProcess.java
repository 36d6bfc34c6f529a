/*
 * Same one-time resource caching as the job base, but execute may throw checked exceptions to its
 * caller.
 */
package c9x4.Framework.JobCenter;

import c9x4.Framework.Core.PlatForm;

public abstract class AbstractProcess {
    
    protected String content = null;
    
    protected String loadContent(String fileName) {
        if(content == null) {
            try {
                content = PlatForm.getResourceFile(getClass(),"Resources/" + fileName);
            }
            catch(Exception ex) {
                // A failed read caches an empty string, so it is never retried.
                content = ""; // default
            }
        }
        return content;
    }
    
    public abstract void execute() throws Exception;
    
}
