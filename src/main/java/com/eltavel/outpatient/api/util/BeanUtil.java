/*
 * Copies properties between objects through Spring BeanUtils, for single objects and for lists.
 */
package com.eltavel.outpatient.api.util;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;

/**
 * 对象属性复制（同名同类型属性）
 */
public class BeanUtil {

    private BeanUtil() {
    }

    public static <T> T copy(Object source, Class<T> targetClass) {
        if (source == null) {
            return null;
        }
        // The target class needs a no-argument constructor, or instantiateClass throws.
        T target = BeanUtils.instantiateClass(targetClass);
        BeanUtils.copyProperties(source, target);
        return target;
    }

    public static <T> List<T> copyList(List<?> sourceList, Class<T> targetClass) {
        List<T> result = new ArrayList<>();
        if (sourceList == null) {
            return result;
        }
        for (Object source : sourceList) {
            // A null element becomes a null entry, so the result always has the same size as a
            // non-null source list.
            result.add(copy(source, targetClass));
        }
        return result;
    }
}
