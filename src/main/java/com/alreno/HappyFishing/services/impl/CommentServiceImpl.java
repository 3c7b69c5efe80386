/*
 * Stores Comment rows through an OrmLite DAO and keeps at most AppConfig.PAGESIZE rows for each
 * commented object and type. saveComment copies the comment id into the primary key, upserts the
 * row, counts the rows for that object and type, then lets truncate delete the surplus rows with
 * the lowest ids. queryComments returns the newest rows for one object and type. saveComments runs
 * saveComment for each item on a new thread. The DAO and context live on the shared instance
 * handed out by getInstance.
 */
package com.alreno.HappyFishing.services.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Comment;
import com.alreno.HappyFishing.services.ICommentService;
import com.alreno.HappyFishing.services.OrmLiteBaseService;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class CommentServiceImpl extends OrmLiteBaseService implements ICommentService {
    private static ICommentService instance = null;

    private Dao<Comment, Long> dao = null;

    private Context context;

    public CommentServiceImpl(Context context) {
        this.context = context;
    }

    public static ICommentService getInstance(Context context){
        if(instance==null){
            synchronized (CommentServiceImpl.class) {
                instance = new CommentServiceImpl(context);
            }
        }
        return instance;
    }

    /**
     * The DAO is created on first use. If the helper throws, the stack trace is printed and null
     * is returned, and the next call tries again.
     */
    private Dao<Comment, Long> getDao(){
        if(dao==null){
            try {
                dao = getHelper(context).getDao(Comment.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return dao;
    }

    private long countByCommentObjId(String commentObjId, AppConfig.ObjectType type){
        long count = 0;
        try {
            count = getDao().queryBuilder().where().eq("commentObjId", commentObjId).and().eq("type",type).countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return count;
    }

    // Deletes the oldest comments of the given object and type
    protected void truncate(String commentObjId, AppConfig.ObjectType commentType, long count) {


        // The inner select keeps the count lowest ids for this object and type, so the oldest rows
        // by id are deleted first. Count is bound as a string argument.
        final String sql = "delete from comment where id in(select id from comment where commentObjId = ? and type=? order by  id asc  limit ? )";
        try {
            getDao().executeRaw(sql, commentObjId, commentType.name(), String.valueOf(count));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    @Override
        public int saveComment(Comment comment) {
        // Using getCommentId as the primary key makes a second save of the same comment update the
        // existing row instead of adding one.
        comment.setId(Long.valueOf(comment.getCommentId()));
        try {
            getDao().createOrUpdate(comment);

            final long count = countByCommentObjId(comment.getCommentObjId(), comment.getType());
            // Example: with a PAGESIZE of 20 and 23 matching rows after the upsert, truncate
            // removes the 3 lowest ids, leaving 20.
            if (count > AppConfig.PAGESIZE) {
                truncate(comment.getCommentObjId(), comment.getType(),count - AppConfig.PAGESIZE);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    @Override
    public List<Comment> queryComments(String commentObjId, AppConfig.ObjectType commentType, long limit) {
        List<Comment> comments = new ArrayList<Comment>();
        try {
            // Rows are ordered by id descending before the limit applies, so a limit of 10 yields
            // the 10 highest ids, newest first. A query error leaves the empty list.
            comments = getDao().queryBuilder().limit(limit).orderBy("id", false).where().eq("commentObjId", commentObjId).and().eq("type",commentType).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return comments;
    }

    @Override
    public int saveComments(final ArrayList<Comment> comments) {

        // Returns 0 at once while the thread keeps saving in list order, so a read made right
        // after this call may not see the new comments.
        new Thread() {

            @Override
            public void run() {
                for (final Comment comment : comments) {
                    saveComment(comment);
                }
            }
        }.start();

        return 0;
    }
}
