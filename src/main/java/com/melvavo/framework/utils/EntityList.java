/*
 * Keeps an ordered list of Entity entries, each holding a class and an optional key, built with
 * chained put calls and searched linearly for removal. Duplicates are allowed. Each remove drops
 * only the first match, and a null argument never matches.
 */
package com.melvavo.framework.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 接收相关Entity类的list
*/
public class EntityList {
    List<Entity> list;

    public EntityList(){
        list = new ArrayList<Entity>();
    }

    public EntityList(int initialCapacity){
        list = new ArrayList<Entity>(initialCapacity);
    }

    //向list中添加一个	Entity
    public EntityList put(String key,Class<?> entity){
        Entity e = new Entity(key,entity);
        list.add(e);
        return this;
    }

    //向list中添加一个	Entity
    public EntityList put(Class<?> entity){
        // The new entry has a null key, so only remove(Class) can remove it.
        Entity e = new Entity(entity);
        list.add(e);
        return this;
    }

    //删除list中指定的key的Entity
    public boolean remove(String key){
        Iterator<Entity> it = list.iterator();
        while(it.hasNext()){
            Entity e = it.next();
            // After put("a", X.class) twice, one remove("a") returns true and leaves one entry.
            if(key!=null&&key.equals(e.key)){
                it.remove();
                return true;
            }
        }
        return false;
    }

    //删除list中指定的entity
    public boolean remove(Class<?> entity){
        Iterator<Entity> it = list.iterator();
        while(it.hasNext()){
            Entity e = it.next();
            // Matches the exact Class reference with == rather than subclasses.
            if(entity!=null&&entity==e.entity){
                it.remove();
                return true;
            }
        }
        return false;
    }

    public void removeAll(){
        list.clear();
    }

    public boolean isEmpty(){
        return list.isEmpty();
    }

    /**
     * Returns the backing list itself, so changes through it alter this object.
     */
    public List<Entity> getList() {
        return list;
    }

    public Iterator<Entity> iterator(){
        return list.iterator();
    }

    /**
     * Its setters can change the key or class after insertion, which changes what later remove
     * calls match.
     */
    public static class Entity{
        private String key;
        private Class<?> entity;
        public Entity(Class<?> entity) {
            this.entity = entity;
        }
        public Entity(String key,Class<?> entity) {
            this.key = key;
            this.entity = entity;
        }
        public String getKey() {
            return key;
        }
        public void setKey(String key) {
            this.key = key;
        }
        public Class<?> getEntity() {
            return entity;
        }
        public void setEntity(Class<?> entity) {
            this.entity = entity;
        }
    }
}
