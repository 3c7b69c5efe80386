/*
 * Contract for storing comments and reading them back for one commented object and object type,
 * either singly or as a batch.
 */
package com.alreno.HappyFishing.services;

import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Comment;

import java.util.ArrayList;
import java.util.List;

public interface ICommentService {
    int saveComment(Comment comment);
    List<Comment> queryComments(String commentObjId, AppConfig.ObjectType commentType, long limit);
    int saveComments(ArrayList<Comment> comments);
}
