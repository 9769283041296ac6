-- The database that the app downloads from serviceURL/androidcommons.db. serve.py builds it.
CREATE TABLE Programs (id INTEGER PRIMARY KEY, name TEXT NOT NULL, title TEXT);
CREATE TABLE ProgramsItems (id INTEGER PRIMARY KEY, programId INTEGER NOT NULL REFERENCES Programs (id),
    position INTEGER, module TEXT NOT NULL, label TEXT, source TEXT, nmpsid TEXT);
INSERT INTO Programs VALUES (1, 'movies', 'Movies');
INSERT INTO ProgramsItems VALUES (1, 1, 1, 'title', 'Downtown', NULL, NULL);
INSERT INTO ProgramsItems VALUES (2, 1, 2, 'theater', 'Grand Cinema', 'theaters', '11');
INSERT INTO ProgramsItems VALUES (3, 1, 3, 'theater', 'Rex and Odeon', 'theaters', '12|Rex,34|Odeon');
INSERT INTO ProgramsItems VALUES (4, 1, 4, 'theater', 'Closed Hall', 'theaters', '');
INSERT INTO ProgramsItems VALUES (5, 1, 5, 'title', 'Riverside', NULL, NULL);
INSERT INTO ProgramsItems VALUES (6, 1, 6, 'theater', 'Riverside Screens', 'theaters', '56');
