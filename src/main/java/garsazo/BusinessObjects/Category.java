/*
 * Adds nothing to CategoryAbstract; all state and behavior are inherited from it.
 */
package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.CategoryAbstract;

public class Category extends CategoryAbstract {

}
