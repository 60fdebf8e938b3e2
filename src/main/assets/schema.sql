CREATE TABLE serie (idOrder INTEGER PRIMARY KEY, id TEXT, episodes INTEGER, link TEXT, summary TEXT, author TEXT, oav INTEGER, language TEXT, sub INTEGER, favorite INTEGER DEFAULT 0, page INTEGER);
CREATE TABLE episode (idSerie INTEGER, number INTEGER, title TEXT, link TEXT);
