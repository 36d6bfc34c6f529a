package c9x4.Framework.JobCenter;

import c9x4.Framework.Core.PlatForm;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractProcess {
    
    protected static String content = null;
    
    private static final Map<String, String> contents = Collections.synchronizedMap(new HashMap<String, String>());
    
    protected String loadContent(String fileName) {
        String key = getClass().getName() + ":" + fileName;
        String loaded = contents.get(key);
        if(loaded == null) {
            try {
                loaded = PlatForm.getResourceFile(getClass(),"Resources/" + fileName);
            }
            catch(Exception ex) {
                loaded = ""; // default
            }
            contents.put(key, loaded);
        }
        content = loaded;
        return loaded;
    }
    
    public abstract void execute() throws Exception;
    
}
