/*
 * One page of the user's conversation list at "message/noticeList" (type "3": chats with AIs),
 * newest first; each item names the AI it is with.
 */
package com.peldavex.ai.http.api;

import com.hjq.http.config.IRequestApi;

import java.io.Serializable;
import java.util.List;

public final class MessageNoticeApi implements IRequestApi {

   /**
    * Boxed so that a page number or size that was never set stays null rather than becoming 0.
    */
   private Integer pageNum;
   private Integer pageSize;
   private String type;

   @Override
   public String getApi() {
      return "message/noticeList";
   }

   /**
    * Each setter returns this, so the page number, page size and type can be set in one chain.
    */
   public MessageNoticeApi setPageNum(Integer pageNum) {
      this.pageNum = pageNum;
      return this;
   }

   public MessageNoticeApi setPageSize(Integer pageSize) {
      this.pageSize = pageSize;
      return this;
   }

   public MessageNoticeApi setType(String type) {
      this.type = type;
      return this;
   }

   public static final class Bean {
      /**
       * Boxed as well, so a missing total reads as null and callers must check it before unboxing.
       */
      private Integer total;
      private List<Data> list;

      public Integer getTotal() {
         return total;
      }

      public List<Data> getList() {
         return list;
      }
   }

   /**
    * Serializable, so an item can be put into an Intent or Bundle when opening the conversation.
    */
   public static final class Data implements Serializable {
      private String id;
      private String title;

      public String getId() {
         return id;
      }

      public String getTitle() {
         return title;
      }
   }
}
