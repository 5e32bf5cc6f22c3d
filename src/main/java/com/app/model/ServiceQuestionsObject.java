/*
 * Serializable question with id, text, type and option strings; strings start empty and options
 * starts as an empty list.
 */
package com.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceQuestionsObject implements Serializable {
    public String question_id,question,type;
    public ArrayList<String> options;
    public ServiceQuestionsObject(){
        question_id="";
        question="";
        type="";
        options = new ArrayList<>();
    }
}
