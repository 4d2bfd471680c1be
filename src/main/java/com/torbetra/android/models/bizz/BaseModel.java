package com.torbetra.android.models.bizz;

import java.io.Serializable;

/**
 * Every subclass field must itself be Serializable, or Java serialization fails at runtime.
 */
public class BaseModel implements Serializable {
    //所有 Model 类的公共父类
}
