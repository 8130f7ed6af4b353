/*
 * Empty base type that makes every subclass Serializable through inheritance.
 */
package com.bm.heattreasure.bean;

import java.io.Serializable;

public class BaseBean  implements Serializable{
	private static final long serialVersionUID = -1862374368636612014L;
}
