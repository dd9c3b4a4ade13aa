/*
 * A single test that walks one user through BookShelfDBManager, obtained from the DBController
 * singleton. It covers sign-in and a token update, then storing categories and books and linking
 * them by category id, then shelf, count and favourite queries, and finally logout. The steps
 * depend on each other: the categories must exist before getDefaultCategoryID can map books to
 * them, and the user must be stored before the per-user queries return anything.
 */
package com.rentalio.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rentalio.database.controller.DBController;
import com.rentalio.database.manager.sub.BookShelfDBManager;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BookShelfDatabaseTest {

    @Test
    public void userCategoriesAndBooksAreStoredReadBackAndTheUserLogsOut() {
        BookShelfDBManager manager = DBController.getInstance(RuntimeEnvironment.getApplication()).getManager();

        UserVO user = new UserVO();
        user.setUserID(7);
        user.setUserName("reader");
        user.setToken("token-1");
        // insertUser returns the id of the stored user, 7, and the stored user then counts as
        // logged in.
        assertEquals(7, manager.insertUser(user));
        assertTrue(manager.isCheckLogin());
        assertEquals("token-1", manager.getLogInUserVO().getToken());
        user.setToken("token-2");
        // Only the token changes; the stored name is still "reader".
        manager.updateUserToken(user);
        assertEquals("reader", manager.getLogInUserVO().getUserName());
        assertEquals("token-2", manager.getLogInUserVO().getToken());

        ArrayList<UserCategoryVO> categories = new ArrayList<>();
        categories.add(category("Science", 2));
        categories.add(category("History", 1));
        // The categories are stored for user 7 under the LEARNER role, which is the same pair used
        // in the id lookups below.
        manager.insertCategories(categories, 7, "LEARNER");
        ArrayList<IBook> books = new ArrayList<>();
        books.add(book(101, "Atoms", "Science"));
        books.add(book(102, "Cells", "Science"));
        books.add(book(103, "Rome", "History"));
        for (IBook book : books) {
            // Each book is linked to the id of its category, looked up by name, user and role.
            manager.insertCategoryBookMapping(manager.getDefaultCategoryID(book.getCategoryName(), 7, "LEARNER"), book.getBookID());
        }
        // The empty string is the parent category name given to every book.
        manager.insertBooksWithBookParentCategoryName(books, "");
        // Links the three books to user 7, so the per-user book queries find them.
        manager.insertUserBookMapping(7, books, false);

        assertEquals(2, manager.getCategoriesForUser(7, "LEARNER").size());
        // Science has Atoms and Cells, so its count is 2.
        assertEquals(2, manager.getTotalNoOfBooksForCategory(7, "Science"));
        ArrayList<IBook> science = manager.getAllBooksByCategoryNameANDUserID(7, "Science", "LEARNER");
        assertEquals(2, science.size());
        // Books come back in the order they were inserted, so Atoms comes first.
        assertEquals("Atoms", science.get(0).getBookTitle());
        ArrayList<UserCategoryVO> shelf = manager.getAllBooksByCategoryVoOfUserID(manager.getCategoriesForUser(7, "LEARNER"),
                manager.updatetedGetAllBooksByUserID(7));
        // The shelf keeps the category order Science then History, and History holds only Rome
        // (103).
        assertEquals("History", shelf.get(1).getCatagoryName());
        assertEquals(1, shelf.get(1).getCategoryBooks().size());
        assertEquals(103, shelf.get(1).getCategoryBooks().get(0).getBookID());
        // Rome is mapped to one category.
        assertEquals(1, manager.getBookMapingCount(103));
        // Atoms is also mapped to History before being marked as a favourite, and exactly one
        // favourite is found for user 7.
        manager.insertCategoryBookMapping(manager.getDefaultCategoryID("History", 7, "LEARNER"), 101);
        manager.updateBookAsFavourite(101);
        assertEquals(1, manager.getAllFavouriteBookList(7).size());

        manager.logoutUserByID(7);
        assertFalse(manager.isCheckLogin());
        // After logout, no user is logged in and the logged-in user reads as null.
        assertNull(manager.getLogInUserVO());
    }

    /**
     * The book count is set on the category value itself: 2 for Science and 1 for History,
     * matching the books mapped below.
     */
    private static UserCategoryVO category(String name, long numberOfBooks) {
        UserCategoryVO category = new UserCategoryVO();
        category.setCategoryName(name);
        category.setNumberOfBooks(numberOfBooks);
        return category;
    }

    private static UserBookVO book(long id, String title, String categoryName) {
        UserBookVO book = new UserBookVO();
        book.setId(id);
        book.setBookTitle(title);
        book.setCategoryName(categoryName);
        return book;
    }
}
